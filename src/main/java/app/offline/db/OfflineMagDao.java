/*
 * Stores and queries offline magazine and book records in user_mag_table, and recent search
 * strings in history_search_table, through one shared helper that is opened when the single
 * instance is built. Read methods run a query, copy every column of each row into an
 * OfflineMagSubBean, and fill in a storage path from AppStorage when the stored one is empty.
 * Write methods issue single-table updates keyed by fileId, folderId or superId. saveMag chains
 * several of these updates before its insert, so folder, newest-issue and subscription data stay
 * aligned across the issues of one folder. If external storage was not mounted when the instance
 * was created, the helper stays null, and every method returns at once with an empty list, null,
 * zero, "0" or no change.
 */
package app.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.PinyinUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线杂志DAO层
 * 
 */
public class OfflineMagDao {

	/**
	 * Set only when external storage was mounted at construction. Every method tests it for null
	 * first, so for the life of the cached instance a missing card turns all reads into empty
	 * results and all writes into no-ops.
	 */
	private OfflineDbHelper dbHelper;
	/**
	 * Process-wide cached instance, created on the first getInstance call and reused afterwards,
	 * so the storage check in the constructor runs only once.
	 */
	private static OfflineMagDao instance;

	/**
	 * Opens the writable database and calls load on the helper before any query can run. When
	 * storage is not mounted it only shows a toast, and dbHelper is left null.
	 */
	private OfflineMagDao(Context context) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dbHelper = new OfflineDbHelper(context);
			dbHelper.getWritableDb();
			dbHelper.load();
		} else {
			ToastUtil.showToast(context, "SD卡不可写，请正确挂载SD卡");
		}
	}

	/**
	 * Only the context of the first call reaches the helper; later calls get the cached instance,
	 * and their context is ignored.
	 */
	public static OfflineMagDao getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineMagDao(context);
		}
		return instance;
	}

	/**
	 * 查询所有离线杂志
	 * 
	 */
	public List<OfflineMagSubBean> getAllMags(int sort) {
		// Returns one bean per folder rather than one per issue. Grouping by folderId makes SQLite
		// return a single row for each folder, and the non-grouped columns of that bean come from
		// one row of the group chosen by SQLite.
		List<OfflineMagSubBean> mags = new ArrayList<OfflineMagSubBean>();

		if (dbHelper == null) {
			return mags;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			Cursor cursor = null;
			// Sort 1 orders by readtime and then createDate, newest first. Sort 2 orders by
			// first_letter ascending. Any other value leaves the database order.
			if (sort == 1) {
				cursor = db.query("user_mag_table", null, null, null, "folderId", null,
						"readtime DESC,createDate DESC");
			} else if (sort == 2) {
				cursor = db.query("user_mag_table", null, null, null, "folderId", null,
						"first_letter ASC");
			} else {
				cursor = db.query("user_mag_table", null, null, null, "folderId", null, null);
			}

			// Columns are looked up by name on every row, so the copy does not depend on their
			// positions in the table.
			while (cursor.moveToNext()) {
				OfflineMagSubBean mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));

				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.filesize_tuwen = cursor.getLong(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				// A stored path wins. When it is null or empty, the path is derived from fileId:
				// the magazine data location for fileType 1 and the book location for every other
				// type. Example: fileType 1 with fileId "57" takes getMagazineDataPath("57"),
				// while fileType 2 takes getBookPath("57").
				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				// path_tuwen is filled only when twRead is 1, from the fileId prefixed with "tw";
				// otherwise it keeps the bean's default.
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
				mags.add(mag);
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mags;
	}
	
	/**
	 * 查询某文件夹中的订阅杂志
	 * 
	 */
	public OfflineMagSubBean findSubscribedMag(String folderId) {
		// Returns the first row of the folder whose subscription column is 1. It returns null when
		// nothing matches, when storage is missing or when the query throws. saveMag uses it to
		// copy subscription state onto a newly saved unsubscribed issue.
		OfflineMagSubBean mag = null;
		if (dbHelper == null) {
			return mag;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			
			// The subscription flag is bound as the text "1". The groupBy on folderId collapses
			// all matches of the folder into one row.
			Cursor cursor = db.query("user_mag_table", null, "folderId=? and subscription = ?", new String[] {folderId,"1"}, "folderId",
						null, null);

			if(cursor.moveToNext()) {
				mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));

				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mag;
	}

	/**
	 * 计算某个文件夹中的杂志数量
	 * 
	 */
	public int countMagsInFolder(String folderId) {
		// Counts every row stored with this folderId, including rows whose fileId is null. It
		// takes the size of the full result set rather than running a SQL count. Unlike most list
		// methods, it has no try block, so query errors reach the caller.
		int count = 0;
		if (dbHelper == null) {
			return count;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		Cursor cursor = db.query("user_mag_table", null, "folderId=?",
				new String[] { folderId }, null, null, null);

		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取离线杂志中最新的magId<br/>
	 * (某份杂志最新一期的magid)
	 * 
	 */
	public String getMaxNewestMagId(String superId) {
		// The default "0" is returned when storage is missing, and it parses as zero in
		// updateNewestMagId.
		String result = "0";
		if (dbHelper == null) {
			return result;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		// An aggregate query always yields one row. When no row of the superId has a newestMagId,
		// that row holds NULL, and the method returns null rather than "0".
		Cursor cursor = db.rawQuery("select max(newestMagId) from user_mag_table where newestMagId is not null and superId = ?",
				new String[] { superId });

		if (cursor.moveToNext()) {
			// The column is read under its expression name, because the select list gives the max
			// no alias.
			result = cursor.getString(cursor.getColumnIndex("max(newestMagId)"));
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据magId查找离线杂志信息
	 * 
	 */
	public OfflineMagSubBean findMagByFileId(String magId) {
		// Takes only the first row whose fileId matches. It returns null when nothing matches,
		// when storage is missing or when the query throws.
		OfflineMagSubBean mag = null;
		if (dbHelper == null) {
			return mag;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			Cursor cursor = db.query("user_mag_table", null, "fileId=?",
					new String[] { magId }, null, null, null);

			if (cursor != null && cursor.moveToNext()) {
				mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));

				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mag;
	}

	/**
	 * 查询标题包含关键字title的杂志
	 * 
	 */
	public List<OfflineMagSubBean> searchMagsByTitle(String title) {
		List<OfflineMagSubBean> magList = new ArrayList<OfflineMagSubBean>();
		if (dbHelper == null) {
			return magList;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();

			String[] columns = null;
			String selection = "title like ?";
			// Wrapping the keyword in % matches it anywhere in the title. Any % or _ inside the
			// keyword also acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters. A
			// null keyword becomes the text "null" through string concatenation.
			String[] selectionArgs = new String[] { "%" + title + "%" };
			String groupBy = null;
			String having = null;
			// Results come back newest createDate first.
			String orderBy = " createDate DESC";

			Cursor cursor = db.query("user_mag_table", columns, selection, selectionArgs, groupBy,
					having, orderBy);

			while (cursor.moveToNext()) {
				OfflineMagSubBean mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));

				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
				magList.add(mag);
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return magList;
	}

	/**
	 * 根据文件夹id获取杂志列表
	 * 
	 */
	public List<OfflineMagSubBean> getFolderMags(String folderId, int sort) {
		// Lists every row of one folder, including rows without a fileId. Sort 1 orders by
		// readtime and then createDate, newest first. Sort 2 orders by first_letter descending,
		// the reverse of sort 2 in getAllMags. Other values keep the database order.
		List<OfflineMagSubBean> folderMagList = new ArrayList<OfflineMagSubBean>();
		if (dbHelper == null) {
			return folderMagList;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			Cursor cursor = null;
			if (sort == 1) {
				// Appending "" turns a null folderId into the text "null", so the bind argument
				// itself is never null.
				cursor = db.query("user_mag_table", null, "folderId=?",
						new String[] { folderId + "" }, null, null, "readtime DESC,createDate DESC");
			} else if (sort == 2) {
				cursor = db.query("user_mag_table", null, "folderId=?",
						new String[] { folderId + "" }, null, null, "first_letter DESC");
			} else {
				cursor = db.query("user_mag_table", null, "folderId=?",
						new String[] { folderId + "" }, null, null, null);
			}

			// Each row is copied field by field in the same way as in getAllMags, including the
			// path fallback below.
			while (cursor.moveToNext()) {
				OfflineMagSubBean mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));
				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));

				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
				folderMagList.add(mag);
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folderMagList;
	}

	/**
	 * 设置杂志阅读时间
	 */
	public void setReadTime(String magId, String currentTime) {
		// Writes readtime on the rows whose fileId matches; a fileId with no row changes nothing.
		// readtime is the first key of sort 1 in the list methods, newest first.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("readtime", currentTime);
		db.update("user_mag_table", values, "fileId=?", new String[] { magId });

	}

	/**
	 * 设置杂志创建时间
	 */

	public void setCreateDate(String magId, String currentTime) {
		// createDate is the second key of sort 1 and the only order used for search results and
		// unfinished downloads.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase database = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("createDate", currentTime);
		database.update("user_mag_table", values, "fileId=?", new String[] { magId });
	}

	/**
	 * {@link #saveHistorySearch(HistorySearchBean)}<br/>
	 * 清除历史搜索记录保持10条数据
	 * 
	 */
	private void trimSearchHistory(int type) {
		// Caps the history of one type at ten. Once more than ten rows exist, it deletes the
		// oldest entry, which is the last row when ordered by createDate descending. Only one
		// entry goes per call, which matches saveHistorySearch adding one at a time: 11 rows
		// become 10.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		Cursor cursor = db.query("history_search_table", null, "type=?",
				new String[] { type + "" }, null, null, "createDate DESC");
		if (cursor.getCount() > 10) {
			cursor.moveToLast();
			// The delete matches on content alone, so that string is removed from every type, not
			// only from the type being trimmed.
			db.delete("history_search_table", "content=?",
					new String[] { cursor.getString(cursor.getColumnIndex("content")) });
		}
		cursor.close();
	}

	/**
	 * 更新最新一期的杂志Id，并标记有更新<br/>
	 * 
	 */
	public void updateNewestMagId(String superId, String newestMagId) {
		// Compares the new id with the current maximum for the superId as integers. Only when the
		// new id is larger does it write that id to every row of the superId, with notifyUpdate
		// set to 1. Example: stored max "120" and new "121" marks all rows, while a new "119" or
		// "120" leaves them unchanged. A value that is not an integer, including a null maximum,
		// throws NumberFormatException; the exception is caught and printed, and nothing is
		// written.
		if (dbHelper == null) {
			return;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			String max = getMaxNewestMagId(superId);
			if (Integer.parseInt(newestMagId) > Integer.parseInt(max)) {
				ContentValues values = new ContentValues();
				values.put("newestMagId", newestMagId);
				values.put("notifyUpdate", 1);
				db.update("user_mag_table", values, "superId=?", new String[] { superId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据文件夹id获取杂志列表(不包含空杂志)
	 * 
	 */
	public List<OfflineMagSubBean> getFolderMagsNonEmpty(String folderId, int sort) {
		// Same as getFolderMags, but rows whose fileId is null are dropped. Sort 1 orders by
		// readtime and then createDate, descending. Sort 2 orders by folderId descending, and sort
		// 3 by first_letter descending. Any other value keeps the database order. The sort codes
		// differ from getFolderMags, where 2 means first_letter.
		List<OfflineMagSubBean> folderMagList = new ArrayList<OfflineMagSubBean>();
		if (dbHelper == null) {
			return folderMagList;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			Cursor cursor = null;
			if (sort == 1) {
				cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL",
						new String[] { folderId + "" }, null, null, "readtime DESC,createDate DESC");
			} else if (sort == 2) {
				cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL",
						new String[] { folderId + "" }, null, null, "folderId DESC");
			} else if (sort == 3) {
				cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL",
						new String[] { folderId + "" }, null, null, "first_letter DESC");
			} else {
				cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL",
						new String[] { folderId + "" }, null, null, null);
			}

			// Rows are copied in the same way as in the other list methods, with the same path and
			// path_tuwen fallback.
			while (cursor.moveToNext()) {
				OfflineMagSubBean mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));
				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));

				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));

				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
				folderMagList.add(mag);
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folderMagList;
	}

	/**
	 * 按superId分组获取杂志，每组一份
	 */
	public List<OfflineMagSubBean> getLatestMagPerSuper() {
		// Returns one bean for each non-null superId. The inner select drops rows without a
		// superId and orders the rest by fileId. The outer group by then keeps one row per
		// superId, picked by SQLite.
		List<OfflineMagSubBean> mags = new ArrayList<OfflineMagSubBean>();
		if (dbHelper == null) {
			return mags;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		// There is no try block here, so a query error propagates to the caller instead of giving
		// an empty list.
		String sql = "select * from (select * from user_mag_table where superId is not null order by fileId asc ) group by superId";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			OfflineMagSubBean mag = new OfflineMagSubBean();
			mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
			mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
			mag.state = cursor.getInt(cursor.getColumnIndex("state"));
			mag.url = cursor.getString(cursor.getColumnIndex("url"));
			mag.path = cursor.getString(cursor.getColumnIndex("path"));
			mag.title = cursor.getString(cursor.getColumnIndex("title"));
			mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
			mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
			mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
			mag.issue = cursor.getString(cursor.getColumnIndex("issue"));
			mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));

			mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
			mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
			mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
			mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
			mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

			mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
			mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
			// newestMagId and notifyUpdate are not read in this method, so those fields keep the
			// bean's defaults.
			mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));

			mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
			mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

			if (TextUtils.isEmpty(mag.path)) {
				mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
						.getBookPath(mag.fileId);
			}
			if (mag.twRead == 1) {
				mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
			}
			mags.add(mag);
		}
		cursor.close();
		return mags;
	}

	/**
	 * 更新离线杂志阅读进度
	 * 
	 */
	public void updateReadProgress(String magId, int readProgress) {
		// Progress only moves forward. The stored readProgress_tuwen is read first, and the update
		// runs only when the new value is larger. Example: stored 40 with new 30 or 40 writes
		// nothing, while new 55 stores 55.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		/** 获取历史阅读记录 **/
		Cursor cursor = db.rawQuery("select  readProgress_tuwen  from user_mag_table where fileId=?",
				new String[] { magId });
		// With no row for the fileId, history stays 0. A positive progress then reaches the
		// update, which matches no row and changes nothing.
		int history = 0;
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				history = cursor.getInt(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		/** 如果历史阅读记录不小于新记录，则不保存 **/
		if (readProgress <= history)
			return;

		// Only readProgress_tuwen is written; every other column of the row is left as it was.
		ContentValues values = new ContentValues();
		values.put("readProgress_tuwen", readProgress);
		db.update("user_mag_table", values, "fileId=?", new String[] { magId });
	}

	/**
	 * 获取历史搜索列表
	 * 
	 */
	public List<HistorySearchBean> getHistorySearchList(int type) {
		// Returns the entries of one type, newest createDate first. Each save through
		// saveHistorySearch trims its type back to ten once it passes ten.
		ArrayList<HistorySearchBean> list = new ArrayList<HistorySearchBean>();
		if (dbHelper == null) {
			return list;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		Cursor cursor = db.query("history_search_table", null, "type=?",
				new String[] { type + "" }, null, null, "createDate DESC");

		while (cursor.moveToNext()) {
			HistorySearchBean bean = new HistorySearchBean();
			// _id and createDate are read straight from the row, so callers see the values the
			// table holds.
			bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
			bean.type = cursor.getInt(cursor.getColumnIndex("type"));
			bean.content = cursor.getString(cursor.getColumnIndex("content"));
			bean.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存杂志信息
	 * 
	 */
	public void saveMag(OfflineMagSubBean mag) {
		if (dbHelper == null) {
			return;
		}
		// Builds the row values first. For fileType 1 it then runs the folder, read-time,
		// newest-issue and subscription updates on rows already stored, and it inserts last, so
		// those updates never touch the new row.
		SQLiteDatabase db = dbHelper.getWritableDb();
		// 保存杂志信息
		ContentValues values = new ContentValues();
		values.put("fileId", mag.fileId);
		values.put("thumbnailURL", mag.thumbnailURL);
		values.put("url", mag.url);
		values.put("path", mag.path);
		values.put("title", mag.title);
		values.put("issue", mag.issue);
		values.put("createDate", mag.createDate);
		values.put("readTime", mag.readTime);
		values.put("fileSize", mag.fileSize);
		values.put("folderId", mag.folderId);
		values.put("state", mag.state);
		values.put("fileType", mag.fileType);
		values.put("twRead", mag.twRead);
		values.put("superId", mag.superId);
		values.put("file_tuwen", mag.file_tuwen);
		values.put("filesize_tuwen", mag.filesize_tuwen);
		values.put("xtype_tuwen", mag.xtype_tuwen);
		values.put("state_tuwen", mag.state_tuwen);
		values.put("readProgress_tuwen", mag.readProgress_tuwen);
		// first_letter is derived from folderName, not from title. It is the key for every
		// first_letter ordering.
		values.put("first_letter", PinyinUtil.getFirstLetter(mag.folderName));

		values.put("folderName", mag.folderName);
		values.put("folderId", mag.folderId);
		values.put("folderType", mag.folderType);
		values.put("newestMagId", mag.newestMagId);
		values.put("notifyUpdate", mag.notifyUpdate);

		/** 只有杂志版才处理订阅信息 **/
		if (mag.fileType == 1) {
			updateFolderBySuper(mag.folderId, mag.folderName, mag.folderId, 0);
			// Stamps the bean's readTime on every existing row of the folder, so under sort 1 the
			// folder ranks by the issue saved most recently.
			setFolderReadTime(mag.folderId, mag.readTime);
			// Existing issues of the same superId get the new newestMagId and notifyUpdate 1 only
			// when this issue's id exceeds the stored maximum. The new row is not yet inserted, so
			// it takes no part in that maximum.
			updateNewestMagId(mag.superId, mag.newestMagId);
			if (mag.subscription == 0) {
				// 如果此期是非订阅期，则查找这张杂志的订阅信息, 用于下文存入
				OfflineMagSubBean sub = findSubscribedMag(mag.folderId);
				if (sub != null) {// 如果有
					mag.subscription = sub.subscription;
					mag.subscriptionTime = sub.subscriptionTime;
				}
			} else { // 如果此期是订阅期，则将有相同folderId的杂志更新为订阅
				// When the bean's subscriptionTime is empty, updateSubscription keeps the time
				// already stored on those rows.
				updateSubscription(mag.folderId, mag.subscription, mag.subscriptionTime);
			}
		}
		// These two puts come after the branch, because the branch may have replaced the bean's
		// subscription values with those of a subscribed issue.
		values.put("subscription", mag.subscription);
		values.put("subscriptionTime", mag.subscriptionTime);

		db.insert("user_mag_table", null, values);
	}
	
	/**
	 * 读取所有未下载完的杂志信息
	 * 
	 */
	public List<OfflineMagSubBean> getUnfinishedMags() {
		// Selects rows that have a fileId and whose main state is not 2, or whose state_tuwen is
		// not 2 while twRead is 1, newest createDate first. Example: state 2, twRead 1 and
		// state_tuwen 0 is included. State 2, twRead 0 and state_tuwen 0 is not, because
		// state_tuwen is only checked when twRead is 1.
		List<OfflineMagSubBean> unfinishedMagList = new ArrayList<OfflineMagSubBean>();
		if (dbHelper == null) {
			return unfinishedMagList;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDb();
			String selection = "(state!=? or (state_tuwen!=? and twRead=?)) and fileId IS NOT NULL";

			String[] columns = null;
			// The three values are bound in order to state, state_tuwen and twRead in the
			// selection.
			String[] selectionArgs = new String[] { "2", "2", "1" };
			String groupBy = null;
			String having = null;
			String orderBy = " createDate DESC";

			Cursor cursor = db.query("user_mag_table", columns, selection, selectionArgs, groupBy,
					having, orderBy);

			while (cursor.moveToNext()) {
				OfflineMagSubBean mag = new OfflineMagSubBean();
				mag.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
				mag.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
				mag.state = cursor.getInt(cursor.getColumnIndex("state"));
				mag.url = cursor.getString(cursor.getColumnIndex("url"));
				mag.path = cursor.getString(cursor.getColumnIndex("path"));
				mag.title = cursor.getString(cursor.getColumnIndex("title"));
				mag.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				mag.superId = cursor.getString(cursor.getColumnIndex("superId"));
				mag.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
				mag.issue = cursor.getString(cursor.getColumnIndex("issue"));

				mag.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
				mag.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
				mag.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
				mag.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
				mag.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
				mag.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

				mag.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				mag.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
				mag.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
				mag.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
				mag.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
				mag.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
				mag.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
				if (TextUtils.isEmpty(mag.path)) {
					mag.path = mag.fileType == 1 ? AppStorage.getMagazineDataPath(mag.fileId) : AppStorage
							.getBookPath(mag.fileId);
				}
				if (mag.twRead == 1) {
					mag.path_tuwen = AppStorage.getArticleDataPath("tw" + mag.fileId);
				}
				unfinishedMagList.add(mag);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unfinishedMagList;
	}

	/**
	 * 更新订阅信息
	 * 
	 */
	public void updateSubscription(String folderId, int subscription, String subscriptionTime) {
		// Applies to every row in the folder. subscription is always written, but subscriptionTime
		// is only overwritten when non-empty, so passing null or "" keeps the stored time.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("subscription", subscription);
		if (!TextUtils.isEmpty(subscriptionTime)) {
			values.put("subscriptionTime", subscriptionTime);
		}
		db.update("user_mag_table", values, "folderId=?", new String[] { folderId });
	}

	/**
	 * 根据superid更新文件夹信息
	 * 
	 */
	public void updateFolderBySuper(String superId, String folderName, String folderId, int folderType) {
		// Moves every row that shares the superId into the given folder, replacing folderName,
		// folderId and folderType together. first_letter is not recomputed here.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();

		ContentValues values = new ContentValues();
		values.put("folderName", folderName);
		values.put("folderId", folderId);
		values.put("folderType", folderType);

		db.update("user_mag_table", values, "superId=?", new String[] { superId });
	}

	/**
	 * 根据magid更新文件夹信息
	 * 
	 */
	public void updateFolderByFile(String magId, String folderName, String folderId, int folderType) {
		// Writes the same three folder columns as updateFolderBySuper, but only on the rows of one
		// fileId, so a single issue can be moved without touching other issues of its superId.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();

		ContentValues values = new ContentValues();
		values.put("folderName", folderName);
		values.put("folderId", folderId);
		values.put("folderType", folderType);

		db.update("user_mag_table", values, "fileId=?", new String[] { magId });
	}

	/**
	 * 设置文件夹阅读时间
	 * 
	 */
	public void setFolderReadTime(String folderId, String readTime) {
		// Writes the same readtime to every row of the folder. The readtime ordering of the
		// grouped and per-folder lists reads this column.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("readtime", readTime);
		db.update("user_mag_table", values, "folderId=?", new String[] { folderId });

	}

	/**
	 * 更改文件夹名
	 * 
	 */
	public void renameFolder(String folderId, String folderName) {
		// Renames by rewriting folderName on every row that shares the folderId; folderId itself
		// stays the key.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("folderName", folderName);
		db.update("user_mag_table", values, "folderId=?", new String[] { folderId });
	}

	/**
	 * 删除杂志
	 * 
	 */
	public void deleteMag(String magId) {
		// Removes only the database rows for the fileId. This method does not touch any file at
		// path or path_tuwen.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		db.delete("user_mag_table", "fileId=?", new String[] { magId });
	}

	/**
	 * 设置杂志的更新提醒标记
	 * 
	 */
	public void setNotifyUpdate(String superId, boolean notifyUpdate) {
		// Maps true to 1 and false to 0 across every row of the superId; updateNewestMagId sets
		// this same flag to 1.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getReadableDb();
		ContentValues values = new ContentValues();
		if (notifyUpdate) {
			values.put("notifyUpdate", 1);
		} else {
			values.put("notifyUpdate", 0);
		}
		db.update("user_mag_table", values, "superId=?", new String[] { superId });
	}

	/**
	 * 更新某张杂志下载状态
	 * 
	 */
	public void updateMagState(String magId, int state, boolean istuwen) {
		// istuwen chooses which column receives the state: state_tuwen when true, and state
		// otherwise. The other column is left as it is. getUnfinishedMags compares both columns
		// against 2.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		if (istuwen) {
			values.put("state_tuwen", state);
		} else {
			values.put("state", state);
		}
		db.update("user_mag_table", values, "fileId=?", new String[] { magId });

	}

	/**
	 * 更新杂志的连接和长度信息
	 * 
	 */
	public void updateMagFileInfo(OfflineMagSubBean mag, boolean tuwen) {
		// tuwen selects which pair is written: file_tuwen and filesize_tuwen, or url and fileSize.
		// twRead is taken from the bean and written in both cases.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		if (tuwen) {
			values.put("file_tuwen", mag.file_tuwen);
			values.put("filesize_tuwen", mag.filesize_tuwen);
		} else {
			values.put("url", mag.url);
			values.put("fileSize", mag.fileSize);
		}
		values.put("twRead", mag.twRead);
		db.update("user_mag_table", values, "fileId=?", new String[] { mag.fileId });

	}

	/**
	 * 删除文件夹
	 * 
	 */
	public void deleteFolder(String folderId) {
		// Deletes every row that carries the folderId, both issues and rows without a fileId.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		db.delete("user_mag_table", "folderId=?", new String[] { folderId });

	}

	/**
	 * 将历史搜索记录存入数据库中
	 * 
	 */
	public void saveHistorySearch(HistorySearchBean bean) {
		// Deleting rows with the same content before inserting keeps each string once and moves it
		// to the newest position. The delete ignores type, so the same text saved under another
		// type is removed there as well.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		db.delete("history_search_table", "content=?", new String[] { bean.content });

		ContentValues values = new ContentValues();
		values.put("type", bean.type);
		values.put("content", bean.content);
		values.put("createDate", bean.createDate);
		db.insert("history_search_table", null, values);

		// Trimming runs after the insert, so the count it checks includes the new entry. With ten
		// stored, the eleventh save drops the oldest.
		trimSearchHistory(bean.type);
	}

	/**
	 * 根据类型删除搜索记录
	 * 
	 */
	public void deleteHistorySearchByType(int type) {
		// Clears every entry of one type. As in the other history queries, the type is bound as
		// text through type + "".
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDb();
		db.delete("history_search_table", "type=?", new String[] { type + "" });
	}
}
