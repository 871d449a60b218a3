package org.belvonix.app.blockpile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
	final MenuActivity activity;
    
    RateClickListener(MenuActivity act)
    {
        activity = act;
    }
    @Override
    public void onClick(View v)
    {
        // Builds the store details address from this app's package name, so it follows the package
        // id without any edits.
        String url = String.format("market://details?id=%s", activity.getApplicationContext().getPackageName() );
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
