/*
 * Robolectric tests that drive the game screen as a user would: each opens the menu through Phone,
 * clicks New game or Continue, and follows the BlockGameActivity that the click starts. Continue
 * games are seeded by writing the "gamesave" preferences in the form onPause writes them, so a
 * test chooses the board, the falling piece, the next piece, the score and the clock. tick
 * advances time in 10 ms steps and drains both the main looper and the game controller thread's
 * looper, so timers fire in order. State is read back through the board view's getCurrentSatus
 * map.
 */
package org.belvonix.app.blockpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belvonix.app.blockpile.block.Block;
import org.belvonix.app.blockpile.block.IBlock;
import org.belvonix.app.blockpile.block.OBlock;
import org.belvonix.app.blockpile.view.BlockView;
import org.belvonix.util.ShortArrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * The same preferences file that BlockGameActivity reads on Continue and writes on pause;
	 * tests write it to seed a game and read it to check what was saved or removed.
	 */
	private final SharedPreferences save = RuntimeEnvironment.getApplication()
			.getSharedPreferences("gamesave", 0);
	private ActivityController<? extends Activity> menu;
	private ActivityController<BlockGameActivity> play;
	private BlockGameActivity game;

	/** Lets the game's clock run ms milliseconds, in 10 ms steps as a phone would. */
	private void tick(long ms) {
		// The loop runs ms/10 + 1 rounds and the first round advances no time, so tick(0) only
		// runs messages already queued; tick(190), for example, advances 190 ms in nineteen steps.
		for (long t = 0; t <= ms; t += 10) {
			if (t > 0)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The controller thread is checked first, so a thread already ended by quit in
			// onDestroy is skipped.
			if (game.controller.thread.isAlive())
				shadowOf(game.controller.thread.getLooper()).idle();
			// The main looper is drained after the game thread, so anything the game thread posted
			// to the main thread in this step runs before the step ends.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Builds the game screen from the intent that the menu click started; drawing lays the screen
	 * out, and tick(0) runs the timer message that onCreate queued.
	 */
	private void open(int button) throws Exception {
		menu = Phone.launch();
		menu.get().findViewById(button).performClick();
		play = Phone.next(menu.get(), BlockGameActivity.class);
		game = play.get();
		Phone.draw(game);
		tick(0);
	}

	/** Saves a game as the game screen does, then opens it with the menu's Continue. */
	private void continueGame(short[][] grid, Block now, Block next) throws Exception {
		// The keys and formats match onPause; a null piece leaves NowBlock absent, and Level is
		// not written, so it loads as 1. The 700 points and 3724000 ms (1 h 2 min 4 s) are what
		// later assertions expect to see.
		save.edit().putString("BlockGird", ShortArrays.formatGrid(grid))
				.putString("NowBlock", now == null ? null : now.toString())
				.putString("NextBlock", next.toString()).putInt("Score", 700)
				.putLong("ElapsedMillis", 3724000).commit();
		open(R.id.btn_continue);
	}

	private BlockView board() {
		return (BlockView) game.findViewById(R.id.bs_board);
	}

	private Block current() {
		// Each call parses a new Block from the saved string, so two calls give separate snapshots
		// to compare; the result is null while no piece is falling.
		return Block.fromString((String) board().getCurrentSatus().get("NowBlock"));
	}

	private short[][] grid() {
		return (short[][]) board().getCurrentSatus().get("BlockGird");
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private void touch(int id, int action) {
		View b = game.findViewById(id);
		// One event at (1,1) inside the button reaches its touch listener as a press or a release;
		// tick(0) then lets the controller act without advancing the clock.
		b.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
		tick(0);
	}

	/** The board column of the piece's leftmost cell. */
	private static int leftEdge(Block b) {
		// Scans column by column, so the first filled cell found lies in the leftmost column; -1
		// means an empty map.
		for (int j = 0; j < 5; j++)
			for (int i = 0; i < 5; i++)
				if (b.blockMap[i][j] != 0)
					return b.x + j;
		return -1;
	}

	private static IBlock upright() {
		IBlock b = new IBlock(0, 0);
		if (b.blockMap[1][2] == 0)
			b.rotate();
		return b;
	}

	/** Opens a new game, whose buttons must lie on screen and off the board frame. */
	private BoardLayout newGame() throws Exception {
		open(R.id.btn_classsic);
		BoardLayout metrics = BoardLayout.getInstance();
		Rect frame = metrics.getBoardFrame();
		for (int id : new int[] { R.id.btn_left, R.id.btn_right, R.id.btn_bottom, R.id.btn_trans }) {
			View b = game.findViewById(id);
			Rect r = new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom());
			// A width equal to buttonSize shows that layoutControls applied its layout params to
			// each button.
			assertTrue(b.isShown() && r.width() == metrics.buttonSize && r.left >= 0
					&& r.right <= metrics.screenWidth && r.bottom <= metrics.screenHeight);
			assertFalse(Rect.intersects(r, frame));
		}
		return metrics;
	}

	@Test
	@Config(qualifiers = "land")
	public void aWideScreenPutsTheButtonsInTheSideMargins() throws Exception {
		// Landscape gives mode 2, where layoutControls puts Left and Right in the left margin and
		// Down and Rotate in the right one.
		assertEquals(2, newGame().layoutMode);
	}

	@Test
	public void newGameLaysOutTheScreenAndDropsAPiece() throws Exception {
		BoardLayout metrics = newGame();
		// Portrait gives mode 1, one row of buttons under the board.
		assertEquals(1, metrics.layoutMode);
		Bitmap screen = Phone.draw(game);
		Rect preview = metrics.getPreviewRect();
		int colored = 0;
		for (int x = preview.left; x < preview.right; x++)
			for (int y = preview.top; y < preview.bottom; y++)
				if (screen.getPixel(x, y) != Color.BLACK)
					colored++;
		// At least one pixel in the preview rectangle that is not black shows that a next piece is
		// drawn there.
		assertTrue(colored > 0);

		int y = current().y;
		// One second at level 1 moves the piece down exactly one row, and the clock shows one
		// second.
		tick(1000);
		assertEquals(y + 1, current().y);
		assertEquals("00:00:01", text(R.id.bs_time_no));
	}

	@Test
	public void buttonsMoveRotateAndRepeatUntilTheWall() throws Exception {
		IBlock piece = upright();
		piece.x = 4;
		continueGame(new short[24][12], piece, new OBlock(0, 0));
		// The restored clock shows hours, minutes and seconds.
		assertEquals("01:02:04", text(R.id.bs_time_no));
		Block start = current();

		touch(R.id.btn_right, MotionEvent.ACTION_DOWN);
		assertEquals(start.x + 1, current().x);
		touch(R.id.btn_right, MotionEvent.ACTION_UP);
		touch(R.id.btn_trans, MotionEvent.ACTION_DOWN);
		touch(R.id.btn_trans, MotionEvent.ACTION_UP);
		assertFalse(Arrays.deepEquals(start.blockMap, current().blockMap));
		int y = current().y;
		touch(R.id.btn_bottom, MotionEvent.ACTION_DOWN);
		touch(R.id.btn_bottom, MotionEvent.ACTION_UP);
		assertEquals(y + 1, current().y);

		// A held button repeats after 200 ms, then 150 ms, and the wall stops the piece.
		touch(R.id.btn_left, MotionEvent.ACTION_DOWN);
		// The piece must stay in place through 190 ms and move at 200 ms, then move again 150 ms
		// later; the extra second is long enough for it to reach column 0 and stay there.
		int x = current().x;
		tick(190);
		assertEquals(x, current().x);
		tick(10);
		assertEquals(x - 1, current().x);
		tick(150);
		assertEquals(x - 2, current().x);
		tick(1000);
		assertEquals(0, leftEdge(current()));

		// With Left and Right both held, lifting Left leaves Right repeating.
		touch(R.id.btn_right, MotionEvent.ACTION_DOWN);
		// Right goes down while Left is still held, and releasing Left must not end Right's
		// repeat: 200 ms later the piece is one column further right.
		touch(R.id.btn_left, MotionEvent.ACTION_UP);
		x = current().x;
		tick(200);
		assertEquals(x + 1, current().x);
		touch(R.id.btn_right, MotionEvent.ACTION_UP);
	}

	@Test
	public void dpadKeysMoveRotateAndDrop() throws Exception {
		continueGame(new short[24][12], upright(), new OBlock(0, 0));
		Block start = current();
		// Each key reaches onKeyDown, which sends its held-key bit to the controller; keys are
		// only pressed here. Left and then Right cancel out in x, Down moves one row, and Up turns
		// the piece.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		tick(0);
		assertEquals(start.x - 1, current().x);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		tick(0);
		assertEquals(start.x, current().x);
		assertEquals(start.y + 1, current().y);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		tick(0);
		assertFalse(Arrays.deepEquals(start.blockMap, current().blockMap));
	}

	@Test
	public void rotationBesideAWallShiftsThePieceInAndAStackRefusesIt() throws Exception {
		IBlock piece = upright();
		piece.x = 9;
		// The piece stands in column 11 (x 9 plus map column 2), the rightmost column; lying flat
		// it spans four columns, so the turn shifts it in to columns 8 to 11.
		continueGame(new short[24][12], piece, new OBlock(0, 0));
		touch(R.id.btn_trans, MotionEvent.ACTION_DOWN);
		touch(R.id.btn_trans, MotionEvent.ACTION_UP);
		Block turned = current();
		assertEquals(0, turned.blockMap[1][2]);
		assertEquals(8, leftEdge(turned));

		short[][] grid = new short[24][12];
		for (int i = 3; i < 24; i++)
			grid[i][1] = grid[i][3] = 6;
		// The piece at x 0 stands in column 2, and columns 1 and 3 are filled from row 3 down, so
		// no flat turn fits and the piece must come back equal to before.
		continueGame(grid, upright(), new OBlock(0, 0));
		Block start = current();
		touch(R.id.btn_trans, MotionEvent.ACTION_DOWN);
		touch(R.id.btn_trans, MotionEvent.ACTION_UP);
		assertEquals(start, current());
	}

	@Test
	public void fullRowsClearAndTheRestDropsFaster() throws Exception {
		short[][] grid = new short[24][12];
		// Rows 20 to 23 are full except column 0, and one loose cell sits at [19][5]. The piece at
		// x -2 falls into column 0 and fills rows 20 to 23, which clears four rows: 700 + 100*4*4
		// = 2300 points and level 1 + 2300/1000 = 3, while the loose cell drops four rows to row
		// 23.
		for (int i = 20; i < 24; i++)
			Arrays.fill(grid[i], 1, 12, (short) 3);
		grid[19][5] = 9;
		IBlock piece = upright();
		piece.x = -2;
		continueGame(grid, piece, new OBlock(0, 0));

		touch(R.id.btn_bottom, MotionEvent.ACTION_DOWN);
		// Down stays held until the score text changes, which happens once the piece lands and the
		// rows clear.
		while (text(R.id.bs_score_no).equals("700"))
			tick(10);
		touch(R.id.btn_bottom, MotionEvent.ACTION_UP);
		assertEquals(9, grid()[23][5]);
		for (int i = 19; i < 23; i++)
			assertTrue(ShortArrays.allEqual(grid()[i], (short) 0));
		assertEquals("2300", text(R.id.bs_score_no));
		assertEquals("3", text(R.id.bs_level_no));

		// Level 3 drops a row every 800 ms, timed from a drop of the next piece.
		while (current() == null || current().y < 1)
			tick(10);
		int y = current().y;
		// The piece must stay in place at 780 ms and move one row at 800 ms.
		tick(780);
		assertEquals(y, current().y);
		tick(20);
		assertEquals(y + 1, current().y);
	}

	@Test
	public void theMusicPlaysAgainAfterTheMenuBelowIsClosed() throws Exception {
		// Every media player created is recorded, so the first one can be checked after the pause
		// and resume.
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// As on a phone, a call in the wrong state puts the player in its error state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		open(R.id.btn_classsic);
		// The menu under the game is torn down while the game stays on top; then the game's pause
		// and resume run pauseMusic and playThemeMusic in turn.
		menu.pause().stop().destroy();
		play.pause().resume();
		// With EMULATE, a call made in the wrong state would leave the player in its error state,
		// and isPlaying would then be false.
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void leavingSavesTheGameAndContinueBringsItBack() throws Exception {
		open(R.id.btn_classsic);
		tick(2000);
		String next = (String) board().getCurrentSatus().get("NextBlock");
		Block now = current();
		// Pausing runs onPause, which writes the game because musicPaused is still false.
		play.pause().stop();
		assertTrue(save.contains("BlockGird"));

		open(R.id.btn_continue);
		// A new menu finds the save and enables Continue; the game comes back with the same next
		// piece and column, the piece one row below the snapshot, and the clock, score and level
		// as they were left.
		assertTrue(menu.get().findViewById(R.id.btn_continue).isEnabled());
		assertEquals(next, board().getCurrentSatus().get("NextBlock"));
		assertEquals(now.x, current().x);
		assertEquals(now.y + 1, current().y);
		assertEquals("00:00:02", text(R.id.bs_time_no));
		assertEquals("0", text(R.id.bs_score_no));
		assertEquals("1", text(R.id.bs_level_no));
	}

	/** A board stacked to the top, with a hole in every row so that none clears. */
	private AlertDialog gameOver() throws Exception {
		short[][] grid = new short[24][12];
		for (short[] row : grid)
			Arrays.fill(row, 1, 12, (short) 6);
		continueGame(grid, null, new OBlock(0, 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("700", ((TextView) dialog.findViewById(R.id.ds_score)).getText().toString());
		return dialog;
	}

	private void assertBackAtMenuWithoutSave() {
		// After the game is destroyed and the menu resumes, the save must be gone and Continue
		// disabled, which shows that the finished game was not written again on pause.
		assertTrue(game.isFinishing());
		play.pause().stop().destroy();
		menu.pause().resume();
		assertFalse(save.contains("BlockGird"));
		assertFalse(menu.get().findViewById(R.id.btn_continue).isEnabled());
	}

	@Test
	public void gameOverMenuGoesBackToTheMenu() throws Exception {
		// The negative button is the dialog's Menu button, which leads to resetGame.
		gameOver().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tick(0);
		assertBackAtMenuWithoutSave();
	}

	@Test
	public void gameOverBackDoesWhatMenuDoes() throws Exception {
		// Back cancels the dialog, which reaches onCancel and so resetGame.
		gameOver().onBackPressed();
		tick(0);
		assertBackAtMenuWithoutSave();
	}

	@Test
	public void gameOverSaveScoreOpensTheHighScores() throws Exception {
		AlertDialog dialog = gameOver();
		((EditText) dialog.findViewById(R.id.ds_name)).setText("Ann");
		// With a name entered, the positive button finishes the game and opens the score list,
		// where position 1, the first row below the header, holds that name and 700; no game is
		// left saved.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tick(0);
		assertTrue(game.isFinishing());
		ScoreActivity scores = Phone.next(game, ScoreActivity.class).get();
		View row = ((GridView) scores.findViewById(R.id.score_grid)).getAdapter().getView(1, null, null);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.score_name)).getText().toString());
		assertEquals("700", ((TextView) row.findViewById(R.id.score_value)).getText().toString());
		assertNull(save.getString("BlockGird", null));
	}
}
