/*
 * Handles the game-over dialog's menu button: shows an ad when the ad SDK reports one ready, then
 * has the owning activity reset the game.
 */
package org.belvonix.app.blockpile.view;

import android.content.DialogInterface;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import org.belvonix.app.blockpile.BlockGameActivity;

class MenuClickListener implements DialogInterface.OnClickListener {
	final BlockView view;

	MenuClickListener(BlockView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 获取当前活动，用来重新设定游戏
		BlockGameActivity owner = (BlockGameActivity) view.context;
		if (AdBuddiz.isReadyToShowAd(owner)) {
			AdBuddiz.showAd(owner);
		}
		owner.resetGame();
	}
}
