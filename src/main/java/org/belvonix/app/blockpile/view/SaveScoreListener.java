/*
 * Handles the game-over dialog's save button: reads the typed name and the shown score from the
 * dialog, resets the game, then opens ScoreActivity with them as the "name" and "score" extras.
 */
package org.belvonix.app.blockpile.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.belvonix.app.blockpile.BlockGameActivity;
import org.belvonix.app.blockpile.R;
import org.belvonix.app.blockpile.ScoreActivity;

class SaveScoreListener implements DialogInterface.OnClickListener {
	final BlockView view;
	SaveScoreListener(BlockView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		BlockGameActivity owner = (BlockGameActivity) view.context;
		Intent intent = new Intent(view.context, ScoreActivity.class);
		AlertDialog ad = (AlertDialog)di;
		intent.putExtra("name", ((EditText) ad.findViewById(R.id.ds_name)).getText().toString());
		// The score text was set from an int in showGameOverDialog, so it parses back to the same
		// value.
		intent.putExtra("score", Integer.parseInt(((TextView) ad.findViewById(R.id.ds_score)).getText().toString()));
		owner.resetGame();
		owner.startActivity(intent);
	}
}
