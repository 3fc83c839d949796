/*
 * Loads magazine and book rows from the older local magazine table into OfflineMagSubBean objects.
 * The constructor opens the writable database and closes it at once. getOldOfflineMagSubBean then
 * opens a readable one, converts each cursor row, and closes the cursor and the database before
 * returning.
 */
package com.bratevel.common.dbold;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;

import java.util.ArrayList;

public class MagazineDao {
	private DBHelper dbHelper;

	public MagazineDao(Context context) {
		dbHelper = new DBHelper(context);
		dbHelper.getWritableDatabase();
		dbHelper.close();
	}

	/**
	 * 获取离线杂志，书籍数据
	 */
	public ArrayList getOldOfflineMagSubBean() {
		ArrayList magList = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select id , sortId  , sortName , title , "
								+ "magType , customType , fileName , picPath , magProgress , "
								+ "downDate , addDate , webFileUrl , webFileSize , webPicUrl , "
								+ "webPicSize , status , isStart,  twImageUrl, twImageSize, "
								+ "twFileUrl, twFileSize from magazine where magType='magazine' or magType='book'",
						null);
		while (cursor.moveToNext()) {
			OfflineMagSubBean bean = new OfflineMagSubBean();
			// String.replace strips every "b_", not just a leading one, so "b_105" becomes "105".
			bean.fileId = cursor.getString(cursor.getColumnIndex("id")).replace(
					"b_", "");
			String title = cursor.getString(cursor.getColumnIndex("title"));
			// The title is split on single spaces: "Travel 08" gives title "Travel" and issue
			// "08", and any further words are dropped.
			String titles[] = title.split(" ");
			if (titles.length > 0) {
				bean.title = titles[0];
			}
			if (titles.length > 1) {
				bean.issue = titles[1];
			}
			// Only "magazine" gives 1, and "book" gives 2.
			bean.fileType = new StringBuilder(String.valueOf(cursor.getString(cursor
					.getColumnIndex("magType")))).toString().equals("magazine") ? 1
					: 2;
			bean.createDate = cursor.getString(cursor.getColumnIndex("downDate"));
			bean.thumbnailURL = cursor.getString(cursor
					.getColumnIndex("webPicUrl"));
			bean.fileSize = cursor.getLong(cursor.getColumnIndex("webFileSize"));
			// Status 0 becomes state 2, the value DownloadWatchListener writes on success; any
			// other status becomes -1.
			bean.state = cursor.getInt(cursor.getColumnIndex("status")) == 0 ? 2
					: -1;
			bean.path = bean.fileType == 1 ? AppStorage
					.getMagazineDataPath(bean.fileId) : AppStorage
					.getBookPath(bean.fileId);
			if (bean.fileType == 1) {
				// 没有图文
				bean.twRead = 0;
				bean.state_tuwen = -1;
			}
			// The article path is keyed by "tw" plus the id, the same prefix DownloadWatchListener
			// strips.
			bean.path_tuwen = AppStorage.getArticleDataPath("tw"
					+ bean.fileId);
			magList.add(bean);
		}

		cursor.close();
		db.close();

		return magList;
	}
}
