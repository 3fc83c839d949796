/*
 * Opens the SQLite database bratevelPhone.db at schema version 3, holding the magazine table and
 * the search history table. Any version change drops both tables and recreates them, so all stored
 * rows are lost on upgrade. Package-private methods hand out writable or readable handles, and
 * load closes the helper until the next open.
 */
package app.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线杂志数据库（表结构同旧版 common.db.DBHelper）
 */
class OfflineDbHelper extends SQLiteOpenHelper {
	// 最新版本的期刊表sql
	private static final String MAG_SQL = "CREATE TABLE IF NOT EXISTS user_mag_table (thumbnailURL TEXT(100),fileId TEXT(20)  PRIMARY KEY,attribution TEXT(100),createDate TEXT(100),encryptType integer,icon TEXT(100),path TEXT(100),"
			+ "protectKey TEXT(100),protectType integer,state integer,superId TEXT(20),"
			+ "title TEXT(100),issue TEXT(100),type TEXT(100),url TEXT(100),fileSize float,folderId TEXT(100),fileType integer,"
			+ "readProgress integer, readtime LONG, twRead integer default '0', file_tuwen TEXT(100), "
			+ "filesize_tuwen float, xtype_tuwen TEXT(100),state_tuwen integer,readProgress_tuwen integer,first_letter TEXT(10),folderName TEXT(100),"
			+ "folderType INTEGER,newestMagId TEXT(20),notifyUpdate INTEGER,subscription INTEGER,subscriptionTime TEXT(100))";
	// 搜索历史表sql
	private static final String HISTORY_SQL = "CREATE TABLE IF NOT EXISTS history_search_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,"
			+ "content TEXT(100),createDate TEXT(100))";

	OfflineDbHelper(Context context) {
		// Raising this version makes onUpgrade run on existing installs, which wipes both tables.
		super(context, "bratevelPhone.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MAG_SQL);
		db.execSQL(HISTORY_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表后重建
		db.execSQL("DROP TABLE if EXISTS user_mag_table");
		db.execSQL("DROP TABLE if EXISTS history_search_table");
		// Recreates the tables with the current schema after dropping them.
		onCreate(db);
	}

	SQLiteDatabase getWritableDb() {
		return getWritableDatabase();
	}

	SQLiteDatabase getReadableDb() {
		return getReadableDatabase();
	}

	/** 建好表后先关闭，用时再打开（旧版在这里调用close） */
	void load() {
		// close releases any open database. The next getWritableDb or getReadableDb reopens it.
		close();
	}
}
