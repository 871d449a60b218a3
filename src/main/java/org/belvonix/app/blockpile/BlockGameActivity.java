package org.belvonix.app.blockpile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.belvonix.app.blockpile.sound.SoundManager;
import org.belvonix.app.blockpile.view.BlockView;
import org.belvonix.util.ScreenMetrics;
import org.belvonix.util.ShortArrays;

public class BlockGameActivity extends Activity implements DialogInterface.OnCancelListener {
	GameHandler controller;
	private BlockView blockView;
	public int score;
	// Set by BlockView at game over: the music stays off and the finished game is not saved.
	public boolean musicPaused;

	private static final int[] buttonIds = new int[] { R.id.btn_left, R.id.btn_right,
	        R.id.btn_bottom, R.id.btn_trans };

	/**
	 * Places the four buttons and the time, score and level panel once BoardLayout is known.
	 */
	public void layoutControls() {
		BoardLayout metrics = BoardLayout.getInstance();
		int side = metrics.buttonSize;
		float tsize = ScreenMetrics.scaleMinDiagonal(side, side, 0.6);

		for (int i = 0; i < buttonIds.length; i++) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
			if (metrics.layoutMode == 1) {
				// One row below the board frame.
				lp.leftMargin = metrics.horizontalSpacing + i * (side + metrics.horizontalSpacing);
				lp.topMargin = metrics.getBoardFrame().bottom + metrics.verticalOffset;
			} else {
				// Left and right in the left margin, down and rotate in the right one, one above
				// the other in the lower 60% of the screen.
				lp.leftMargin = i < 2 ? metrics.horizontalSpacing
				        : metrics.screenWidth - metrics.horizontalSpacing - side;
				lp.topMargin = (int) (metrics.screenHeight * 0.4) + metrics.verticalOffset
				        + (i % 2) * side;
			}
			Button btn = (Button) findViewById(buttonIds[i]);
			btn.setLayoutParams(lp);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		}

		// The panel sits right of the grid, one block under the next-piece preview.
		Rect preview = metrics.getPreviewRect();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(preview.width(),
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = preview.left;
		lp.topMargin = preview.bottom + metrics.blockSize;
		ViewGroup panel = (ViewGroup) findViewById(R.id.bs_panel);
		panel.setLayoutParams(lp);
		for (int i = 0; i < panel.getChildCount(); i++) {
			((TextView) panel.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
			        metrics.blockSize * 0.8f);
		}
	}

	/**
	 * Rows cleared at once score 100 times their square (one row 100, four rows 1600), and each
	 * 1000 points raise the level by one, which shortens DropTask's delay.
	 */
	public void addScore(int rowsCleared) {
		score += 100 * rowsCleared * rowsCleared;
		controller.level = 1 + score / 1000;
		showScore();
	}

	private void showScore() {
		((TextView) findViewById(R.id.bs_score_no)).setText(Integer.toString(score));
		((TextView) findViewById(R.id.bs_level_no)).setText(Integer.toString(controller.level));
	}

	/**
	 * Removes the saved game, so the menu's Continue is disabled again, and goes back to the menu.
	 */
	public void resetGame() {
		getSharedPreferences("gamesave", MODE_PRIVATE).edit().remove("BlockGird")
		        .remove("NowBlock").remove("NextBlock").remove("Score").remove("Level")
		        .remove("ElapsedMillis").commit();
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back on the game-over dialog does what its Menu button does.
		resetGame();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_game);

		blockView = (BlockView) findViewById(R.id.bs_board);
		controller = GameHandler.create(this, blockView);

		ControlTouchListener touchListener = new ControlTouchListener(this);
		for (int bid : buttonIds)
			findViewById(bid).setOnTouchListener(touchListener);

		// A new game starts on an empty board; otherwise the saved game comes back. The extra is
		// removed, so a re-created screen continues the game that it saved when it paused.
		if (!getIntent().getBooleanExtra("classsic", false)) {
			SharedPreferences gameSave = getSharedPreferences("gamesave", MODE_PRIVATE);
			Map data = new HashMap();
			if (gameSave.contains("BlockGird"))
				data.put("BlockGird", ShortArrays.parseGrid(gameSave.getString("BlockGird", null)));
			data.put("NowBlock", gameSave.getString("NowBlock", null));
			data.put("NextBlock", gameSave.getString("NextBlock", null));
			blockView.setCurrentSatus(data);
			score = gameSave.getInt("Score", 0);
			controller.level = gameSave.getInt("Level", 1);
			controller.elapsedMillis = gameSave.getLong("ElapsedMillis", 0);
		}
		getIntent().removeExtra("classsic");
		showScore();
		controller.sendEmptyMessage(R.id.timer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.startTimers();

		SoundManager soundMgr = SoundManager.getInstance();
		soundMgr.loadPreferences(getSharedPreferences("gamesave", MODE_PRIVATE));
		if (!musicPaused)
			soundMgr.playThemeMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.stopRepeats();

		if (!musicPaused) {
			// A null block string removes its key.
			Map status = blockView.getCurrentSatus();
			SharedPreferences.Editor ed = getSharedPreferences("gamesave", MODE_PRIVATE).edit();
			ed.putString("BlockGird", ShortArrays.formatGrid((short[][]) status.get("BlockGird")));
			ed.putString("NowBlock", (String) status.get("NowBlock"));
			ed.putString("NextBlock", (String) status.get("NextBlock"));
			ed.putInt("Score", score);
			ed.putInt("Level", controller.level);
			ed.putLong("ElapsedMillis", controller.elapsedMillis);
			ed.commit();
		}
		SoundManager.getInstance().pauseMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.quit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad keys reach GameHandler as held-key bits: 0x1 down, 0x2 left, 0x4 right, 0x8 rotate.
		int bits;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			bits = 0x1;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			bits = 0x2;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			bits = 0x4;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			bits = 0x8;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		controller.sendEmptyMessage(bits);
		return true;
	}
}
