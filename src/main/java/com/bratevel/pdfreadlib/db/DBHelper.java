/*
 * Creates the SQLite database file that holds the bookmark table and the reading-state table used
 * by DBHanlderDao. Any version change drops both tables and rebuilds them, so all stored data is
 * lost.
 */
package com.bratevel.pdfreadlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	//
	// - pdf书签表
	//
	private final String pdf_bookmark_sql = "CREATE TABLE IF NOT EXISTS pdf_bookmark_table (id INTEGER PRIMARY KEY AUTOINCREMENT, fileId TEXT(20), pageNum integer, des TEXT(500), type integer, createDate Date)";

	//
	// - pdf阅读进度表
	//
	private final String pdf_read_sql = "CREATE TABLE IF NOT EXISTS pdf_read_table (id INTEGER PRIMARY KEY AUTOINCREMENT ,fileId TEXT(20),currentPage INTEGER,readProgress FLOAT DEFAULT '0')";

	public DBHelper(Context context) {
		// Schema version 1; raising this number makes onUpgrade run on existing installs.
		super(context, "bratevelRead.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(pdf_bookmark_sql);
		db.execSQL(pdf_read_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dropping the tables discards every bookmark and every progress record before onCreate
		// rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS pdf_bookmark_table");
		db.execSQL("DROP TABLE IF EXISTS pdf_read_table");
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
