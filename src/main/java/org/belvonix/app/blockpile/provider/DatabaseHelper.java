/*
 * Creates and versions the SQLite file behind the score provider. SQLiteOpenHelper calls onCreate
 * when the file has no schema yet, and onUpgrade when DATABASE_VERSION rises above the stored
 * version, which drops and rebuilds BlockScore and so discards stored scores.
 */
package org.belvonix.app.blockpile.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 帮助生成数据库（在第一次调用时进行）
public class DatabaseHelper extends SQLiteOpenHelper {
	// 数据库信息
	private static final String DATABASE_NAME = "BlockPile.db";
	private static final int DATABASE_VERSION = 1;
	final BlockPileContentProvider provider;
	
	public DatabaseHelper(BlockPileContentProvider provider, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names built here must match those the provider's projection check accepts.
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("CREATE TABLE %s (", "BlockScore"));
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", "id"));// 指定为int
		sb.append(String.format("%s VARCHAR(20) NOT NULL, ", "name"));// 指定为非空字符
		sb.append(String.format("%s INTEGER DEFAULT 0);", "score")); // 指定为int
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS BlockScore");
		onCreate(db);
	}
}
