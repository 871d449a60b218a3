/*
 * Launches the app through Phone, draws the first screen to target/start.png and prints each shown
 * text label, marking disabled ones. It then checks that the activity is a MenuActivity with a
 * title and seven buttons, each 60% as wide as the shorter screen side, and that the btn_continue
 * view is disabled.
 */
package org.belvonix.app.blockpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone does, from the manifest's launcher intent, writes its screen to
 * target/start.png and prints the labels that it shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void launcherOpensTheMenu() throws Exception {
		Activity menu = Phone.launch().get();
		Bitmap screen = Phone.draw(menu);
		// The target directory must already exist, or FileOutputStream throws. The quality
		// argument of 100 has no effect on lossless PNG output.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<TextView> labels = new ArrayList<TextView>();
		// Pre-order traversal from the decor view puts the first shown TextView in tree order at
		// index 0. That is where the title is expected.
		collect(menu.getWindow().getDecorView(), labels);
		for (TextView label : labels)
			System.out.println("[" + label.getText() + "]" + (label.isEnabled() ? "" : " (disabled)"));

		assertTrue(menu instanceof MenuActivity);
		assertEquals("BlockPile", labels.get(0).getText().toString());
		// Eight labels are the title plus seven buttons.
		assertEquals(8, labels.size());
		android.graphics.Point size = new android.graphics.Point();
		menu.getWindowManager().getDefaultDisplay().getSize(size);
		// On a 480x800 display, 480 * 0.6 gives 288. The int cast truncates any fraction.
		int width = (int) (Math.min(size.x, size.y) * 0.6);
		for (TextView button : labels.subList(1, 8)) {
			assertTrue(button instanceof Button);
			assertEquals(width, button.getWidth());
			assertTrue(button.getHeight() > 0);
		}
		assertFalse(menu.findViewById(R.id.btn_continue).isEnabled());
	}

	private static void collect(View v, List<TextView> labels) {
		// isShown also rejects views whose ancestors are hidden, so hidden labels are not counted.
		if (v instanceof TextView && v.isShown())
			labels.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), labels);
	}
}
