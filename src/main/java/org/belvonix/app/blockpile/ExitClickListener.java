/*
 * Closes the menu activity, then ends the whole process with System.exit(0).
 */
package org.belvonix.app.blockpile;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

	final MenuActivity activity;
	ExitClickListener(MenuActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		System.exit(0);	
	}

}
