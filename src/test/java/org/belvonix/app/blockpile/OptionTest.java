/*
 * Tests the options screen's music and sound controls against SoundManager and the saved
 * preferences. slide moves a seek bar one D-pad key step at a time, so each change goes through
 * the bar's own key handling and change callbacks. The test checks how each toggle and its bar
 * follow each other: switching off drops the bar to zero but keeps the volume, dragging to zero
 * switches off, and switching on again brings back the kept volume and the bar.
 */
package org.belvonix.app.blockpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.belvonix.app.blockpile.sound.SoundManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	/** A user's drag of the seek bar to progress {@code to}, a key step at a time. */
	private static void slide(SeekBar seek, int to) {
		while (seek.getProgress() != to) {
			// Each step moves the progress by the bar's key increment toward the target.
			int key = seek.getProgress() > to ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
			seek.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
	}

	@Test
	public void settingsChangeAndAreKeptWhenTheScreenIsLeft() throws Exception {
		Activity menu = Phone.launch().get();
		menu.findViewById(R.id.btn_option).performClick();
		ActivityController<OptionActivity> screen = Phone.next(menu, OptionActivity.class);
		OptionActivity options = screen.get();
		SoundManager sm = SoundManager.getInstance();
		// With no stored settings, the screen opens with music on at 50.
		assertTrue(options.musicToggle.isChecked());
		assertEquals(50, options.musicSeek.getProgress());

		// Music: switched off, then the bar dragged to zero, then switched on at half volume.
		options.musicToggle.performClick();
		assertFalse(sm.musicOn);
		assertEquals(0, options.musicSeek.getProgress());
		assertEquals(0.5f, sm.musicVolume, 0);
		options.musicToggle.performClick();
		slide(options.musicSeek, 0);
		assertFalse(sm.musicOn);
		assertFalse(options.musicToggle.isChecked());
		assertEquals(0f, sm.musicVolume, 0);
		// Switching music on again after the drag to zero still gives 0.5, so the kept volume
		// comes from before the drag.
		options.musicToggle.performClick();
		assertEquals(0.5f, sm.musicVolume, 0);
		assertEquals(50, options.musicSeek.getProgress());

		// Sound: dragged to 30, then switched off.
		slide(options.soundSeek, 30);
		assertEquals(0.3f, sm.soundVolume, 0.001);
		options.soundToggle.performClick();
		assertFalse(sm.soundOn);
		assertEquals(0, options.soundSeek.getProgress());

		// Leaving the screen must have written MusicSwitch, SoundSwitch and SoundVol, the keys
		// read back below.
		screen.pause().stop().destroy();
		SharedPreferences prefs = options.getSharedPreferences("gamesave", 0);
		assertTrue(prefs.getBoolean("MusicSwitch", false));
		assertFalse(prefs.getBoolean("SoundSwitch", true));
		assertEquals(0.3f, prefs.getFloat("SoundVol", 0), 0.001);

		menu.findViewById(R.id.btn_option).performClick();
		// A new options screen must show the stored state of both toggles and both bars.
		options = Phone.next(menu, OptionActivity.class).get();
		assertTrue(options.musicToggle.isChecked());
		assertEquals(50, options.musicSeek.getProgress());
		assertFalse(options.soundToggle.isChecked());
		assertEquals(0, options.soundSeek.getProgress());
	}
}
