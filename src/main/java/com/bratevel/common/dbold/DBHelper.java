/*
 * Opens the older bratevel_db database in the old data directory at version 1, creating the
 * magazine table only when the file is new. The upgrade path is empty, so the schema is never
 * changed here.
 */
package com.bratevel.common.dbold;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratevel.phone.util.AppStorage;

import java.io.File;

/**
 * 旧版本的数据库（旧目录下的 bratevel_db），数据升级时读取
 */
public class DBHelper extends SQLiteOpenHelper {
	private final String magazine_sql = "CREATE TABLE IF NOT EXISTS magazine (id TEXT PRIMARY KEY, sortId TEXT, sortName TEXT, title TEXT,"
			+ " magType TEXT, customType TEXT, fileName TEXT, picPath TEXT, magProgress INTEGER, downDate TEXT, addDate TEXT,"
			+ " webFileUrl TEXT, webFileSize LONG, webPicUrl TEXT, webPicSize LONG, status INTEGER, isStart INTEGER,"
			+ " twImageUrl TEXT, twImageSize LONG, twFileUrl TEXT, twFileSize LONG)";

	public DBHelper(Context context) {
		// Passing a full path as the name puts the file in that directory instead of the app's
		// default database folder.
		super(context, AppStorage.getOldDirPath() + File.separator + "bratevel_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(magazine_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
