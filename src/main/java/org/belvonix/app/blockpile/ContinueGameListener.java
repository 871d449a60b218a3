/*
 * Opens BlockGameActivity without the "classsic" extra when the Continue button is clicked;
 * MenuActivity enables that button only while a saved game exists.
 */
package org.belvonix.app.blockpile;

import android.content.Intent;
import android.view.View;

class ContinueGameListener implements View.OnClickListener {
	
    final MenuActivity activity;
	ContinueGameListener(MenuActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BlockGameActivity.class);
		activity.startActivity(intent);
	}

}
