/*
 * Drives BlockPileContentProvider through the application's ContentResolver. It inserts, counts,
 * updates, types and deletes rows using both the table URI and single-row URIs. It then checks
 * that unknown paths, inserts aimed at a row URI and unknown columns each throw
 * IllegalArgumentException.
 */
package org.belvonix.app.blockpile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockPileContentProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri table = BlockPileContentProvider.CONTENT_URI;

	private Uri insert(String name, int score) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", score);
		// Returns the new row's URI, which is the table URI plus its id.
		return resolver.insert(table, values);
	}

	private int count(Uri uri, String selection) {
		// Only the id column is asked for because only the row count is used.
		Cursor c = resolver.query(uri, new String[] { "id" }, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void tableAndRowsAreReadWrittenAndDeleted() {
		Uri ann = insert("Ann", 500);
		Uri bob = insert("Bob", 300);
		// The table is expected to start empty, so the first insert gets id 1.
		assertEquals(ContentUris.withAppendedId(table, 1), ann);
		assertEquals(2, count(table, null));
		// A row URI limits the query to that single row.
		assertEquals(1, count(bob, null));

		ContentValues values = new ContentValues();
		values.put("score", 900);
		assertEquals(1, resolver.update(bob, values, null, null));
		// The selection is applied on top of the row id. Bob now has 900, not below 100, so
		// nothing changes.
		assertEquals(0, resolver.update(bob, values, "score < ?", new String[] { "100" }));
		Cursor c = resolver.query(table, new String[] { "name", "score" }, null, null, null);
		// With no sort order given, Bob's row is expected first after his score rose to 900, above
		// Ann's 500.
		c.moveToFirst();
		assertEquals("Bob", c.getString(0));
		assertEquals(900, c.getInt(1));
		c.close();
		values.put("score", 0);
		// The table URI with no selection updates both rows.
		assertEquals(2, resolver.update(table, values, null, null));

		assertEquals("vnd.android.cursor.dir/vnd.org.belvonix.app.blockpile.provider.BlockScore",
				resolver.getType(table));
		assertEquals("vnd.android.cursor.item/vnd.org.belvonix.app.blockpile.provider.BlockScore",
				resolver.getType(ann));

		// Ann's row URI combined with name = Bob matches no row.
		assertEquals(0, resolver.delete(ann, "name = ?", new String[] { "Bob" }));
		assertEquals(1, resolver.delete(ann, null, null));
		assertEquals(1, count(table, null));
		// Deleting through the table URI removes the remaining row, Bob.
		assertEquals(1, resolver.delete(table, null, null));
		assertEquals(0, count(table, null));
	}

	@Test
	public void unknownAddressesAndColumnsAreRefused() {
		// The path "other" matches neither the table nor a row pattern.
		Uri unknown = Uri.parse("content://" + BlockPileContentProvider.AUTHORITY + "/other");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
		// Inserts are accepted only on the table URI.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.insert(ContentUris.withAppendedId(table, 1), new ContentValues()));
		// A column the table lacks is refused.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(table, new String[] { "password" }, null, null, null));
	}
}
