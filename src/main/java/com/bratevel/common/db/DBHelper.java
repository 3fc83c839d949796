/*
 * Opens the SQLite file bratevelPhone.db at schema version 3. A fresh install creates the magazine
 * table from mag_sql_version3 and also creates the search-history table. Any upgrade drops both
 * tables and runs onCreate again, so all stored magazine and history rows are lost. The version-3
 * magazine table stores folderId as text and adds six folder, update and subscription columns
 * beyond the version-2 layout.
 */
package com.bratevel.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	//版本2的期刊表sql
	private final String mag_sql_version2 = "CREATE TABLE IF NOT EXISTS user_mag_table (thumbnailURL TEXT(100),fileId TEXT(20)  PRIMARY KEY,attribution TEXT(100),createDate TEXT(100),encryptType integer,icon TEXT(100),path TEXT(100),"
			+ "protectKey TEXT(100),protectType integer,state integer,superId TEXT(20),"
			+ "title TEXT(100),issue TEXT(100),type TEXT(100),url TEXT(100),fileSize float,folderId integer, "
			+ " fileType integer,readProgress integer, readtime LONG, twRead integer default '0', file_tuwen TEXT(100),"
			+ " filesize_tuwen float, xtype_tuwen TEXT(100),state_tuwen integer,readProgress_tuwen integer,first_letter TEXT(10))";

	//最新版本的期刊表sql
	private final String mag_sql_version3 = "CREATE TABLE IF NOT EXISTS user_mag_table (thumbnailURL TEXT(100),fileId TEXT(20)  PRIMARY KEY,attribution TEXT(100),createDate TEXT(100),encryptType integer,icon TEXT(100),path TEXT(100),"
			+ "protectKey TEXT(100),protectType integer,state integer,superId TEXT(20),"
			+ "title TEXT(100),issue TEXT(100),type TEXT(100),url TEXT(100),fileSize float,folderId TEXT(100),fileType integer,"
			+ "readProgress integer, readtime LONG, twRead integer default '0', file_tuwen TEXT(100), "
			+ "filesize_tuwen float, xtype_tuwen TEXT(100),state_tuwen integer,readProgress_tuwen integer,first_letter TEXT(10),folderName TEXT(100),"
			+ "folderType INTEGER,newestMagId TEXT(20),notifyUpdate INTEGER,subscription INTEGER,subscriptionTime TEXT(100))";

	//搜索历史表sql
	private final String history_search_sql = "CREATE TABLE IF NOT EXISTS history_search_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,"
			+ "content TEXT(100),createDate TEXT(100))";


	private final String drop_mag_table = "DROP TABLE if EXISTS user_mag_table";
	private final String drop_history_table = "DROP TABLE if EXISTS history_search_table";

	private final String renameSql="ALTER TABLE user_mag_table RENAME TO user_mag_table_temp";
	private final String inserSql="INSERT INTO user_mag_table SELECT * FROM user_mag_table_temp";

	private final String drop_temp_table = "DROP TABLE if EXISTS user_mag_table_temp";


	public DBHelper(Context context) {
		// SQLiteOpenHelper compares this version with the one stored in the file; a lower stored
		// value, such as 2, triggers onUpgrade.
		super(context, "bratevelPhone.db", null, 3);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run safely when the table is already present.
        db.execSQL(mag_sql_version3);
        db.execSQL(history_search_sql);
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表后重建
		db.execSQL(drop_mag_table);
		// Both drops must run before onCreate, because otherwise the IF NOT EXISTS statements
		// would keep the old tables and their old columns.
		db.execSQL(drop_history_table);
		onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
    }
}
