/*
 * Opens OptionActivity, with no extras, when the Options button is clicked.
 */
package org.belvonix.app.blockpile;

import android.content.Intent;
import android.view.View;

class OptionClickListener implements View.OnClickListener {

	final MenuActivity activity;
	OptionClickListener(MenuActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OptionActivity.class);
        activity.startActivity(intent);
	}

}
