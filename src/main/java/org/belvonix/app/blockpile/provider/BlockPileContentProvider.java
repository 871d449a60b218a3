/*
 * Exposes the BlockScore table of the score database to other components through content URIs
 * under one authority. A UriMatcher sorts each URI into the whole table or a single row chosen by
 * numeric id. Each operation branches on that code and throws IllegalArgumentException for URIs it
 * doesn't accept. Database access goes through the DatabaseHelper created in onCreate, which opens
 * the file on first use. Writes call notifyChange and query cursors register the request URI, so
 * observers learn when data behind a URI changes.
 */
package org.belvonix.app.blockpile.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class BlockPileContentProvider extends ContentProvider {
	// ContentProvider
	public static final String AUTHORITY = "org.belvonix.app.blockpile.provider";	// 指定uri
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/blockpile");
	/**
	 * Used by query when the caller passes a null or empty sort order: highest score first, then
	 * ties ordered by name in the device locale.
	 */
	private final String defaultSortOrder = "score DESC, name COLLATE LOCALIZED ASC";	// 默认排序

	// 1-代表所有，2-代表一个
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Code 1 matches the table URI; code 2 matches it plus one numeric segment, which the
		// row-level branches read back with getLastPathSegment.
		URI_MATCHER.addURI(AUTHORITY, "blockpile", 1);
		URI_MATCHER.addURI(AUTHORITY, "blockpile/#", 2);
	}

	// Database
	private DatabaseHelper dbHelper;			// 数据库帮助

	// 检查select的列名是否合法
	private void checkProjection(String[] projection) {
		// Only these columns may be requested; a null projection skips the check and the query
		// returns every column.
		String[] available = { "id", "name", "score" };
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			// 看available是否包含了所有requestedColumns
			if (!availableColumns.containsAll(requestedColumns)) {
				// Both sides are sets, so duplicate names are harmless; e.g. {"name", "rank"}
				// fails because rank is not listed.
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 用UriMatcher判断是一行还是多行
		int count = 0;
		// Returns the number of rows deleted; code 1 passes the caller's filter through unchanged,
		// so a null where deletes every row.
		switch (URI_MATCHER.match(uri)) {
		case 1:	// 多行
			count = db.delete("BlockScore", where, selectionArgs);
			break;
		case 2: // 一行
			String id = uri.getLastPathSegment();
			// With no extra filter the selection args are dropped, because the id-only clause has
			// no placeholders; otherwise the caller's where follows the id with AND, so its ?
			// placeholders still line up with selectionArgs.
			if (TextUtils.isEmpty(where)) {
				count = db.delete("BlockScore", "id=" + id, null);
			} else {
				count = db.delete("BlockScore", "id=" + id + " and " + where, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers of the request URI are notified even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// Gives the MIME type Android expects for a content URI: the cursor dir type for the
		// table, the cursor item type for one row, e.g.
		// vnd.android.cursor.item/vnd.org.belvonix.app.blockpile.provider.BlockScore.
		switch (URI_MATCHER.match(uri)) {
		case 1:
			type = String.format("%s/vnd.%s.%s", ContentResolver.CURSOR_DIR_BASE_TYPE,
			        AUTHORITY, "BlockScore");
			break;
		case 2:
			type = String.format("%s/vnd.%s.%s", ContentResolver.CURSOR_ITEM_BASE_TYPE,
			        AUTHORITY, "BlockScore");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri inserted = null;
		// Only the table URI accepts inserts; a row URI falls to the default branch and throws.
		switch (URI_MATCHER.match(uri)) {
		case 1:
			// The rowid returned by insert becomes the last segment of the URI handed back and
			// notified.
			long id = db.insert("BlockScore", null, values);
			inserted = ContentUris.withAppendedId(CONTENT_URI, id);
			// notify
			getContext().getContentResolver().notifyChange(inserted, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return inserted;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(this, getContext());
		return false;// 数据库是需要使用时创建或访问
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	        String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Runs before any database work, so an unknown column fails with IllegalArgumentException
		// before the database is opened.
		checkProjection(projection);
		queryBuilder.setTables("BlockScore");
		// 检查是否是查询所有行，还是1行
		switch (URI_MATCHER.match(uri)) {
		case 1:	// 不改变where
			break;
		case 2:
			String id = uri.getLastPathSegment();
			// The id goes into the builder's own WHERE, which SQLiteQueryBuilder joins to the
			// caller's selection with AND.
			queryBuilder.appendWhere("id=" + id);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// 指定排序，可以不指定，则采用默认排序
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = defaultSortOrder;
		} else {
			orderBy = sortOrder;
		}
		// 执行查询
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// No grouping or having is used; the cursor then registers the request URI so a later
		// notifyChange on it marks its data as changed.
		Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
		        null, null, orderBy);
		// 通知变化，这样，在下次查询时可以刷新
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
	        String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 用UriMatcher判断是一行还是多行
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1:	// 多行
			count = db.update("BlockScore", values, where, selectionArgs);
			break;
		case 2: // 一行
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(where)) {
				count = db.update("BlockScore", values, "id=" + id, null);
			} else {
				count = db.update("BlockScore", values, "id=" + id + " and " + where, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
