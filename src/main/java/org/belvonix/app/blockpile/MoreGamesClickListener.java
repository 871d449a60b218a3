/*
 * Opens the store's search listing of the maker's games with an ACTION_VIEW intent, started from
 * the menu screen, whenever the attached view is clicked.
 */
package org.belvonix.app.blockpile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MoreGamesClickListener implements View.OnClickListener {
	// The store's list of the maker's games.
	static final String STORE_URL = "market://search?q=pub:Belvonix";
	final MenuActivity activity;

    MoreGamesClickListener(MenuActivity act)
    {
        activity = act;
    }
    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
    }
}
