/*
 * Starts a new classic game from the menu. When the "gamesave" preferences already hold a
 * "BlockGird" entry, it first asks for confirmation and leaves the start to
 * NewGameConfirmListener. Otherwise it opens BlockGameActivity directly with the "classsic" extra
 * set to true.
 */
package org.belvonix.app.blockpile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class ClassicStartListener implements View.OnClickListener {

	final MenuActivity activity;
	ClassicStartListener(MenuActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences gameSave = activity.getSharedPreferences("gamesave", Context.MODE_PRIVATE);
		if ( gameSave.contains("BlockGird") )
		{
			new AlertDialog.Builder(activity) 
	        .setTitle(R.string.newgame_title_text) 
	        .setMessage(R.string.newgame_msg_text) 
	        .setPositiveButton(android.R.string.ok, new NewGameConfirmListener(this)) 
	        .setNegativeButton(android.R.string.cancel, null) 
	        .show();
		}else {
	        Intent intent = new Intent( activity, BlockGameActivity.class);
	        // The key is spelled "classsic" here and in NewGameConfirmListener, so the game screen
	        // sees the same flag on either path.
	        intent.putExtra("classsic", true);
	        activity.startActivity(intent);
		}
	}
}
