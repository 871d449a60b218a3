/*
 * Handles OK in the new-game dialog. It opens BlockGameActivity with the "classsic" extra, the
 * same as when no save exists, through the activity held by the owning ClassicStartListener.
 */
package org.belvonix.app.blockpile;

import android.content.DialogInterface;
import android.content.Intent;

class NewGameConfirmListener implements DialogInterface.OnClickListener {

	final ClassicStartListener owner;
	NewGameConfirmListener(ClassicStartListener lis){
		owner = lis;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent( owner.activity, BlockGameActivity.class);
        intent.putExtra("classsic", true);
        owner.activity.startActivity(intent);
	}

}
