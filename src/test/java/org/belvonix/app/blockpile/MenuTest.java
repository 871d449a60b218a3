/*
 * Robolectric tests of the menu's buttons: each launches the app through Phone, clicks one button,
 * idles the main looper and reads the intent that the menu started. A saved game is faked with a
 * single BlockGird key, which is enough to enable Continue and to make New game ask before it
 * overwrites the save.
 */
package org.belvonix.app.blockpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Activity menu(boolean saved) throws Exception {
		if (saved)
			RuntimeEnvironment.getApplication().getSharedPreferences("gamesave", 0).edit()
					.putString("BlockGird", "0").commit();
		return Phone.launch().get();
	}

	private Intent click(Activity menu, int button) {
		menu.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means that the click started no screen, for example because it opened a dialog
		// instead.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void continueStartsTheSavedGame() throws Exception {
		Activity menu = menu(true);
		assertTrue(menu.findViewById(R.id.btn_continue).isEnabled());
		Intent intent = click(menu, R.id.btn_continue);
		assertEquals(BlockGameActivity.class.getName(), intent.getComponent().getClassName());
		// Without the classsic extra, the game screen loads the saved game.
		assertFalse(intent.hasExtra("classsic"));
	}

	@Test
	public void newGameWithoutSaveStartsAtOnce() throws Exception {
		Intent intent = click(menu(false), R.id.btn_classsic);
		assertEquals(BlockGameActivity.class.getName(), intent.getComponent().getClassName());
		// The classsic extra makes the game screen start on an empty board.
		assertTrue(intent.getBooleanExtra("classsic", false));
	}

	@Test
	public void newGameOverASaveAsksFirst() throws Exception {
		Activity menu = menu(true);
		assertNull(click(menu, R.id.btn_classsic));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button starts nothing; asking again and then choosing the positive button
		// starts a new game, just as it would with no save.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(menu).getNextStartedActivity());

		assertNull(click(menu, R.id.btn_classsic));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(BlockGameActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("classsic", false));
	}

	@Test
	public void rateOpensTheStorePageOfTheApp() throws Exception {
		Intent rate = click(menu(false), R.id.btn_apprate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The app's own details page in the store, opened through ACTION_VIEW.
		assertEquals("market://details?id=org.belvonix.app.blockpile", rate.getDataString());
	}

	@Test
	public void moreGamesOpensTheStoreListOfTheMaker() throws Exception {
		Intent more = click(menu(false), R.id.btn_moregame);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(MoreGamesClickListener.STORE_URL, more.getDataString());
	}

	@Test
	public void exitFinishesTheMenuAndEndsTheProcess() throws Exception {
		Activity menu = menu(false);
		int[] status = { -1 };
		// checkExit records the exit status and throws, so System.exit cannot end the test JVM;
		// the empty checkPermission allows every other check, including putting the old manager
		// back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			menu.findViewById(R.id.btn_exit).performClick();
			fail("the process did not end");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(null);
		}
		// The menu must also have called finish before it asked to exit.
		assertTrue(menu.isFinishing());
	}
}
