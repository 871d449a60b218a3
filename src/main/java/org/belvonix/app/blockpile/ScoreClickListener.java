/*
 * Opens ScoreActivity without a "name" extra, so the screen only shows stored scores and saves
 * nothing.
 */
package org.belvonix.app.blockpile;

import android.content.Intent;
import android.view.View;

class ScoreClickListener implements View.OnClickListener {

	final MenuActivity activity;
	ScoreClickListener(MenuActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ScoreActivity.class);
        activity.startActivity(intent);
	}

}
