/*
 * Tests of the high-score table through the app's content provider and ScoreActivity. store
 * inserts rows straight through the resolver, saveScore opens the list with name and score extras
 * as a finished game does, and stored reads every row back in the order the provider returns them.
 * The tests check the list's header, ranking and empty rows, and which scores a full table keeps.
 */
package org.belvonix.app.blockpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import org.belvonix.app.blockpile.provider.BlockPileContentProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private void store(String name, int score) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", score);
		// Goes straight to the provider, with no screen involved.
		resolver.insert(BlockPileContentProvider.CONTENT_URI, values);
	}

	/** The rows of the high-score table, highest first, as "name:score". */
	private String stored() {
		StringBuilder sb = new StringBuilder();
		Cursor c = resolver.query(BlockPileContentProvider.CONTENT_URI, null, null, null, null);
		while (c.moveToNext())
			sb.append(c.getString(1)).append(':').append(c.getInt(2)).append(' ');
		c.close();
		return sb.toString().trim();
	}

	/** Opens the list as a finished game does, handing in a name and a score. */
	private void saveScore(String name, int score) throws Exception {
		// The launch also sets the media info that the app's sounds need before the score screen
		// is built.
		Phone.launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)
				.putExtra("name", name).putExtra("score", score);
		Robolectric.buildActivity(ScoreActivity.class, intent).setup();
	}

	private static String row(Adapter adapter, int position) {
		android.view.View v = adapter.getView(position, null, null);
		return ((TextView) v.findViewById(R.id.score_id)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.score_name)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.score_value)).getText();
	}

	@Test
	public void listShowsScoresHighestFirstUnderAHeader() throws Exception {
		store("Bob", 300);
		store("Ann", 500);
		store("Cy", 100);
		Activity menu = Phone.launch().get();
		menu.findViewById(R.id.btn_score).performClick();
		ScoreActivity scores = Phone.next(menu, ScoreActivity.class).get();
		GridView grid = (GridView) scores.findViewById(R.id.score_grid);
		Adapter adapter = grid.getAdapter();
		// Position 0 is the header, positions 1 to 3 the stored scores ranked, and position 4 an
		// empty row; the adapter reports rowCount positions in all.
		assertEquals(scores.rowCount, adapter.getCount());
		assertEquals("No.|Name|Score", row(adapter, 0));
		assertEquals("1|Ann|500", row(adapter, 1));
		assertEquals("2|Bob|300", row(adapter, 2));
		assertEquals("3|Cy|100", row(adapter, 3));
		assertEquals("||", row(adapter, 4));

		// Scrolled past the bold header, no row takes on the header's layout.
		grid.scrollListBy(grid.getHeight());
		// A null typeface on every visible name shows that no reused row kept the header's bold
		// face.
		assertTrue(grid.getFirstVisiblePosition() > 0);
		for (int i = 0; i < grid.getChildCount(); i++)
			assertNull(((TextView) grid.getChildAt(i).findViewById(R.id.score_name)).getTypeface());
	}

	@Test
	public void anEmptyNameIsStoredToo() throws Exception {
		saveScore("", 250);
		// The empty name is stored as it is, so the row prints as ":250".
		assertEquals(":250", stored());
	}

	@Test
	public void aFullTableKeepsTheTopTen() throws Exception {
		for (int i = 1; i <= 10; i++)
			store("P" + i, i * 100);
		saveScore("Low", 50);
		assertEquals("P10:1000 P9:900 P8:800 P7:700 P6:600 P5:500 P4:400 P3:300 P2:200 P1:100", stored());
		saveScore("High", 550);
		assertEquals("P10:1000 P9:900 P8:800 P7:700 P6:600 High:550 P5:500 P4:400 P3:300 P2:200", stored());
	}
}
