/*
 * Stores the app's offline library in two SQLite tables reached through a DBHelper: user_mag_table
 * holds one row per downloaded magazine or book, and history_search_table holds search history
 * entries. Folders have no table of their own. Each item row carries folderId, folderName and
 * folderType, and an empty folder is a row with no fileId, which the readers tell apart from item
 * rows. Read methods turn cursor rows into OfflineMagSubBean objects and fill in storage paths
 * from AppStorage; write methods update columns matched by fileId, folderId or superId.
 * saveOfflineMagSubBean updates the series and folder siblings of a magazine before inserting it.
 * When external storage was not mounted at construction, dbHelper stays null and the database
 * methods return empty lists, null, zero or a default value, or do nothing.
 */
package com.bratevel.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.Log;
import com.bratevel.phone.util.PinyinUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared access object over the library database, kept in a static field so callers across the app
 * reuse one helper.
 */
public class DBHanlderDao {
    /**
     * Left null when external storage was not mounted at construction; every database method
     * checks it before touching the database.
     */
    private DBHelper dbHelper;
    /**
     * Shared instance returned by getInstance; getNewInstance overwrites it, so any reference a
     * caller kept from before keeps using the old helper.
     */
    private static DBHanlderDao dao;

    /**
     * Lazily creates the instance on the first call only; later calls return that same object and
     * ignore the context they pass.
     */
    public static DBHanlderDao getInstance(Context context) {
        if (dao == null) {
            dao = new DBHanlderDao(context);
        }
        return dao;
    }

    /**
     * 存储位置改变后重新打开数据库
     */
    public static DBHanlderDao getNewInstance(Context context) {
        // Replaces the shared instance unconditionally, so the storage-state check in the
        // constructor runs again and the next getInstance call returns this new object.
        dao = new DBHanlderDao(context);
        return dao;
    }

    private DBHanlderDao(Context context) {
        // The helper is created only when the external storage state is exactly MEDIA_MOUNTED; any
        // other state, including mounted read-only, leaves dbHelper null and shows the toast
        // instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dbHelper = new DBHelper(context);
            // Opening the database for writing once and closing it at once makes any first-open
            // work the helper does happen here rather than during the first query.
            dbHelper.getWritableDatabase();
            dbHelper.close();
        } else {
            ToastUtil.show(context, "SD卡不可写，请正确挂载SD卡");
        }
    }

    /**
     * 获取所有的offmagzine（按文件夹分组）
     *
     * @param order 1按最近阅读排序，2按首字母排序
     */
    public List<OfflineMagSubBean> getAllOffmagzines(int order) {
        // GROUP BY folderId collapses the table to one row per folder, and SQLite takes the
        // non-grouped columns from one row of each group, so each bean describes a folder through
        // one of its rows. Rows whose folderId is null fall into a single group of their own.
        List<OfflineMagSubBean> offLists = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = null;
                if (order == 1) {
                    // SQLite column names are case-insensitive, so "readtime" here matches the
                    // "readTime" column written by saveOfflineMagSubBean. The ORDER BY runs after
                    // grouping, and updateFolderReadTime gives every row of a folder the same
                    // readtime, so a folder sorts the same whichever row represents it.
                    cursor = db.query("user_mag_table", null, null, null, "folderId", null, "readtime DESC,createDate DESC");
                } else if (order == 2) {
                    // first_letter is stored from the folder name by saveOfflineMagSubBean, so
                    // order 2 sorts folders alphabetically by name, not by item title.
                    cursor = db.query("user_mag_table", null, null, null, "folderId", null, "first_letter ASC");
                } else {
                    // Any order value other than 1 or 2 applies no ORDER BY, leaving the row order
                    // to SQLite.
                    cursor = db.query("user_mag_table", null, null, null, "folderId", null, null);
                }
                // Each column index is looked up by name on every row, so the mapping does not
                // depend on the column order of the table.
                while (cursor.moveToNext()) {
                    OfflineMagSubBean osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.filesize_tuwen = cursor.getLong(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
                    // A stored path that is null or empty is rebuilt from fileId: fileType 1 maps
                    // to the magazine data path and every other fileType maps to the book path.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    // Only rows with twRead equal to 1 get an article path; the key is the fileId
                    // prefixed with "tw", so fileId "123" looks up "tw123". Other rows keep the
                    // bean's default path_tuwen.
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                    offLists.add(osb);
                }
                // The cursor is closed only when the loop finishes; if any step throws, the catch
                // prints the trace and the method returns whatever beans were collected up to that
                // point.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offLists;
    }

    /**
     * 获取指定文件夹下fileId不为空的
     *
     * @param order 1按最近阅读排序，2按文件夹Id排序，3按首字母排序
     */
    public List<OfflineMagSubBean> getOffmagzinesByFolderId(String folderId, int order) {
        // Returns the items of one folder, leaving out the folder's placeholder row because that
        // row has no fileId. The "" + folderId concatenation turns a null argument into the text
        // "null" before binding.
        List<OfflineMagSubBean> offLists = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = null;
                if (order == 1) {
                    // Order 1 puts the most recently read rows first and breaks ties by newest
                    // createDate.
                    cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL", new String[]{"" + folderId}, null, null, "readtime DESC,createDate DESC");
                } else if (order == 2) {
                    // Every row here already has the requested folderId, so sorting by folderId
                    // DESC gives all rows the same key and leaves their relative order to SQLite.
                    cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL", new String[]{"" + folderId}, null, null, "folderId DESC");
                } else if (order == 3) {
                    // first_letter comes from the folder name and is the same for the rows of one
                    // folder, so within a single folder this sort also groups no differently than
                    // the unsorted case.
                    cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL", new String[]{"" + folderId}, null, null, "first_letter DESC");
                } else {
                    cursor = db.query("user_mag_table", null, "folderId=? and fileId IS NOT NULL", new String[]{"" + folderId}, null, null, null);
                }
                while (cursor.moveToNext()) {
                    OfflineMagSubBean osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
                    // Same path fallback as the folder listing: an empty stored path becomes the
                    // magazine or book path derived from fileId by fileType.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                    offLists.add(osb);
                }
                // On an exception the partial list gathered so far is returned and the cursor
                // close is skipped.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offLists;
    }


    /**
     * 获取指定文件夹下的
     * 所有的期刊包括没有下完的
     *
     * @param order 1按最近阅读排序，2按首字母排序
     */
    public List<OfflineMagSubBean> getAllOffmagzinesByFolderId(String folderId, int order) {
        // Unlike getOffmagzinesByFolderId there is no fileId filter, so the folder's placeholder
        // row and unfinished downloads are all included.
        List<OfflineMagSubBean> offLists = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = null;
                if (order == 1) {
                    // Same ordering as order 1 elsewhere: latest readtime first, then latest
                    // createDate.
                    cursor = db.query("user_mag_table", null, "folderId=?", new String[]{"" + folderId}, null, null, "readtime DESC,createDate DESC");
                } else if (order == 2) {
                    // Order 2 here sorts by first_letter descending, which matches order 3 of
                    // getOffmagzinesByFolderId, not order 2.
                    cursor = db.query("user_mag_table", null, "folderId=?", new String[]{"" + folderId}, null, null, "first_letter DESC");
                } else {
                    cursor = db.query("user_mag_table", null, "folderId=?", new String[]{"" + folderId}, null, null, null);
                }
                while (cursor.moveToNext()) {
                    OfflineMagSubBean osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

                    // An empty stored path is filled from fileId by the same rule as the other
                    // readers, fileType 1 giving the magazine path and any other value the book
                    // path.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                    offLists.add(osb);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offLists;
    }


    /**
     * 按标题模糊查询
     */
    public List<OfflineMagSubBean> getOffmagzinesLike(String like) {
        // The term is wrapped in % on both sides, so it matches anywhere in the title; a % or _
        // typed by the user also acts as a wildcard. SQLite LIKE ignores case only for ASCII
        // letters. Results are newest createDate first and span all folders.
        List<OfflineMagSubBean> offLists = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Rows whose title is null never satisfy LIKE, so folder placeholder rows only
                // appear if they were given a title.
                Cursor cursor = db.query("user_mag_table", null, "title like ?", new String[]{"%" + like + "%"}, null, null, " createDate DESC");
                while (cursor.moveToNext()) {
                    OfflineMagSubBean osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
                    // Path fallback as in the other readers: a missing stored path is rebuilt from
                    // fileId, using the magazine path only for fileType 1.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                    offLists.add(osb);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offLists;
    }


    /**
     * 获取没有下完的，按创建时间倒序
     */
    public List<OfflineMagSubBean> getOffmagzineLists_download_ing() {
        // Lists items whose download is not finished, newest createDate first, with state 2
        // treated as the finished value by the selection below.
        List<OfflineMagSubBean> offLists = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // A row is selected when its main state is not 2, or when it has article reading
                // enabled (twRead 1) and its article state is not 2. For example state 2,
                // state_tuwen 1, twRead 1 is included, while state 2, state_tuwen 1, twRead 0 is
                // not. Placeholder rows without a fileId are excluded.
                Cursor cursor = db.query("user_mag_table", null, "(state!=? or (state_tuwen!=? and twRead=?)) and fileId IS NOT NULL", new String[]{"2", "2", "1"}, null, null, " createDate DESC");
                while (cursor.moveToNext()) {
                    OfflineMagSubBean osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    // 文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

                    // Derives the missing storage path from fileId, magazine data path when
                    // fileType is 1 and book path otherwise.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                    offLists.add(osb);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offLists;
    }

    /**
     * 根据fileId查询数据
     */
    public OfflineMagSubBean getOffmagzineById(String fileId) {
        // Starts as null and stays null when no row matches, when dbHelper is null, or when the
        // query throws.
        OfflineMagSubBean osb = null;
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Only the first matching row is read, so if several rows share a fileId the
                // method returns one of them.
                Cursor cursor = db.query("user_mag_table", null, "fileId=?", new String[]{fileId}, null, null, null);
                if (cursor.moveToNext()) {
                    osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));

                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));

                    // Fills an empty stored path from fileId, magazine path for fileType 1 and
                    // book path for any other type.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return osb;
    }


    /**
     * Returns one item per series (superId), excluding rows without a superId. Unlike the other
     * readers this method has no try block, so a query failure reaches the caller, and it does not
     * read newestMagId or notifyUpdate, which keep the bean's defaults.
     */
    public List<OfflineMagSubBean> getNewestMagInBrand() {
        List<OfflineMagSubBean> list = new ArrayList<OfflineMagSubBean>();
        if (dbHelper != null) {
            // The inner query orders by fileId, but GROUP BY superId then keeps one row per
            // series, and plain SQL does not define which row of each group supplies the
            // non-grouped columns.
            String sql = "select * from (select * from user_mag_table where superId is not null order by fileId asc ) group by superId";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                OfflineMagSubBean osb = new OfflineMagSubBean();
                osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                osb.url = cursor.getString(cursor.getColumnIndex("url"));
                osb.path = cursor.getString(cursor.getColumnIndex("path"));
                osb.title = cursor.getString(cursor.getColumnIndex("title"));
                osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                //文件夹
                osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                //是否订阅
                osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
                // Same fallback as the other readers: an empty path becomes the magazine or book
                // path for the fileId.
                if (TextUtils.isEmpty(osb.path)) {
                    String path;
                    if (osb.fileType == 1) {
                        path = AppStorage.getMagazineDataPath(osb.fileId);
                    } else {
                        path = AppStorage.getBookPath(osb.fileId);
                    }
                    osb.path = path;
                }
                if (osb.twRead == 1) {
                    String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                    osb.path_tuwen = path_tuwen;
                }
                list.add(osb);
            }
        }
        return list;
    }

    /**
     * Returns one subscribed row (subscription 1) of the folder, or null when the folder has none.
     * saveOfflineMagSubBean uses it to copy an existing subscription onto a newly saved magazine.
     */
    public OfflineMagSubBean getDingyueOffMagByFolderId(String folderId) {
        OfflineMagSubBean osb = null;
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // GROUP BY folderId with a single folderId in the filter collapses all subscribed
                // rows of that folder into one result row.
                Cursor cursor = db.query("user_mag_table", null, "folderId=? and subscription = ?", new String[]{folderId, "1"}, "folderId", null, null);
                if (cursor.moveToNext()) {
                    osb = new OfflineMagSubBean();
                    osb.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    osb.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
                    osb.state = cursor.getInt(cursor.getColumnIndex("state"));
                    osb.url = cursor.getString(cursor.getColumnIndex("url"));
                    osb.path = cursor.getString(cursor.getColumnIndex("path"));
                    osb.title = cursor.getString(cursor.getColumnIndex("title"));
                    osb.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    osb.twRead = cursor.getInt(cursor.getColumnIndex("twRead"));
                    osb.superId = cursor.getString(cursor.getColumnIndex("superId"));
                    osb.issue = cursor.getString(cursor.getColumnIndex("issue"));
                    osb.file_tuwen = cursor.getString(cursor.getColumnIndex("file_tuwen"));
                    osb.filesize_tuwen = cursor.getInt(cursor.getColumnIndex("filesize_tuwen"));
                    osb.xtype_tuwen = cursor.getString(cursor.getColumnIndex("xtype_tuwen"));
                    osb.state_tuwen = cursor.getInt(cursor.getColumnIndex("state_tuwen"));
                    osb.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                    osb.readProgress_tuwen = cursor.getInt(cursor.getColumnIndex("readProgress_tuwen"));
                    //文件夹
                    osb.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                    osb.folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                    osb.folderType = cursor.getInt(cursor.getColumnIndex("folderType"));
                    osb.newestMagId = cursor.getString(cursor.getColumnIndex("newestMagId"));
                    osb.notifyUpdate = cursor.getInt(cursor.getColumnIndex("notifyUpdate"));
                    //是否订阅
                    osb.subscription = cursor.getInt(cursor.getColumnIndex("subscription"));
                    osb.subscriptionTime = cursor.getString(cursor.getColumnIndex("subscriptionTime"));
                    // Rebuilds an empty path from fileId by fileType, as in the other readers.
                    if (TextUtils.isEmpty(osb.path)) {
                        String path;
                        if (osb.fileType == 1) {
                            path = AppStorage.getMagazineDataPath(osb.fileId);
                        } else {
                            path = AppStorage.getBookPath(osb.fileId);
                        }
                        osb.path = path;
                    }
                    if (osb.twRead == 1) {
                        String path_tuwen = AppStorage.getArticleDataPath("tw" + osb.fileId);
                        osb.path_tuwen = path_tuwen;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return osb;
    }

    /**
     * 根据文件夹取得期刊数量
     */
    public int getMagCountInFolder(String folderId) {
        // Counts every row of the folder, including its placeholder row, so a freshly created
        // empty folder already counts 1. saveFolderBean relies on that to detect a folderId
        // already in use.
        int i = 0;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("user_mag_table", null, "folderId=?", new String[]{folderId}, null, null, null);

            if (cursor != null) {
                i = cursor.getCount();
                cursor.close();
            }
        }
        return i;
    }

    /**
     * 根据superId进行查询，查出最大的值
     */
    public String getNewestMagId(String superId) {
        // Returns "0" only when dbHelper is null. When no row matches, MAX still yields one row
        // holding NULL, so moveToNext succeeds and the result is null rather than "0".
        String newestMagId = "0";
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select max(newestMagId) from user_mag_table where newestMagId is not null and superId = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{superId});
            if (cursor.moveToNext()) {
                // The result column is named after the expression text, so this lookup must change
                // together with the select list.
                newestMagId = cursor.getString(cursor.getColumnIndex("max(newestMagId)"));
            }
            cursor.close();
        }
        return newestMagId;
    }

    /**
     * Inserts one row built from the bean. For magazines (fileType 1) it first rewrites sibling
     * rows of the same folder and series, and it may change the bean's subscription fields before
     * they are written.
     */
    public void saveOfflineMagSubBean(OfflineMagSubBean osb) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("fileId", osb.fileId);
            values.put("thumbnailURL", osb.thumbnailURL);
            values.put("url", osb.url);
            values.put("path", osb.path);
            values.put("title", osb.title);
            values.put("issue", osb.issue);

            // createDate and readTime are stored as given by the caller; the readers sort on them,
            // readtime DESC and createDate DESC.
            values.put("createDate", osb.createDate);
            values.put("readTime", osb.readTime);

            values.put("fileSize", osb.fileSize);
            values.put("folderId", osb.folderId);

            values.put("state", osb.state);
            values.put("fileType", osb.fileType);

            values.put("twRead", osb.twRead);
            values.put("superId", osb.superId);

            values.put("file_tuwen", osb.file_tuwen);
            values.put("filesize_tuwen", osb.filesize_tuwen);
            values.put("xtype_tuwen", osb.xtype_tuwen);
            values.put("state_tuwen", osb.state_tuwen);
            values.put("readProgress_tuwen", osb.readProgress_tuwen);
            // 文件夹
            values.put("first_letter", PinyinUtil.getFirstLetter(osb.folderName));//根据folderName取得
            values.put("folderName", osb.folderName);
            values.put("folderId", osb.folderId);
            values.put("folderType", osb.folderType);
            // Stored as given here, while updateNewestMagId below may raise the value on the
            // existing rows of the series.
            values.put("newestMagId", osb.newestMagId); // 系列最新的期刊Id
            values.put("notifyUpdate", osb.notifyUpdate);// 将要通知更新的期刊

            // Only fileType 1 items cascade into their folder and series; other types are inserted
            // without touching other rows.
            if (osb.fileType == 1) {
                // osb.folderId is passed as the superId argument, so rows whose superId equals
                // this folderId are moved into this folder with folderType 0. deleteMultipleFolder
                // likewise uses a magazine's superId as its folderId, so for series folders the
                // two values coincide.
                updateMagFolderBySuperId(osb.folderId, osb.folderName, osb.folderId, 0);
                // Giving every row of the folder the new readTime keeps the grouped folder listing
                // consistent, since any row of the group may represent the folder.
                updateFolderReadTime(osb.folderId, osb.readTime);// 将folderId相同的所有的set为同一readtime值
                // Raises the series' newestMagId and sets notifyUpdate only when the new id is
                // numerically larger; the update happens before the insert, so it affects existing
                // rows only.
                updateNewestMagId(osb.superId, osb.newestMagId);// 修改提示更新的状态

                // With subscription 0 the bean inherits the flag and time of any subscribed row in
                // the folder; otherwise the bean's subscription is pushed to every existing row of
                // the folder.
                if (osb.subscription == 0) {// 如果还没订阅，需要判断该fileid所在的文件夹是否订阅过，在进行操作
                    OfflineMagSubBean dingyueBean = getDingyueOffMagByFolderId(osb.folderId);
                    if (dingyueBean != null) {
                        osb.subscription = dingyueBean.subscription;
                        osb.subscriptionTime = dingyueBean.subscriptionTime;
                    }
                } else {// 已经订阅，设置文件夹订阅时间和标志即可
                    updateDingYueInfoByfolderId(osb.folderId, osb.subscription, osb.subscriptionTime);
                }
            }

            // 是否已经订阅
            values.put("subscription", osb.subscription);
            values.put("subscriptionTime", osb.subscriptionTime);

            // The insert comes last so the sibling updates above touch only rows that already
            // existed. The insert's return value is not checked.
            db.insert("user_mag_table", null, values);
        }
    }

    /**
     * 根据folderId更新订阅标志
     */
    public void updateDingYueInfoByfolderId(String folderId, int subscription, String subscriptionTime) {
        // Applies the subscription flag to every row of the folder. The time is written only when
        // non-empty, so a call with an empty time keeps each row's earlier subscriptionTime.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("subscription", subscription);
            if (!TextUtils.isEmpty(subscriptionTime)) {
                values.put("subscriptionTime", subscriptionTime);
            }
            db.update("user_mag_table", values, "folderId=?", new String[]{folderId});
        }
    }

    /**
     * 根据fileId更新所在的文件夹
     */
    public void updateMagFolderByFileId(String fileId, String folderName, String folderId, int folderType) {

        // Moves a single item, matched by fileId, into the given folder by rewriting its three
        // folder columns.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("folderName", folderName);
            values.put("folderId", folderId);
            values.put("folderType", folderType);
            db.update("user_mag_table", values, "fileId=?", new String[]{fileId});
        }
    }

    /**
     * 根据superId更新文件夹信息
     */
    public void updateMagFolderBySuperId(String superId, String folderName, String folderId, int folderType) {
        // Rewrites the folder columns of every item in a series; saveOfflineMagSubBean calls it
        // with folderType 0.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("folderName", folderName);
            values.put("folderId", folderId);
            values.put("folderType", folderType);
            db.update("user_mag_table", values, "superId=?", new String[]{superId});
        }
    }

    /**
     * 根据文件夹Id更新文件夹的名字
     */
    public void updateFolderNameByFolderId(String folderId, String folderName) {
        // Renames a folder by updating folderName on all of its rows, placeholder row included;
        // first_letter is not recomputed here.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("folderName", folderName);
            db.update("user_mag_table", values, "folderId=?", new String[]{folderId});
        }
    }

    /**
     * 更新新一期的通知的状态
     *
     * @param superId     期刊系列Id
     * @param newestMagId 新的最新期刊Id，大于已有的才更新
     */
    public void updateNewestMagId(String superId, String newestMagId) {
        // Parses both ids as int; a null, non-numeric or out-of-range value throws
        // NumberFormatException, which is caught, so nothing is updated. For example, with a
        // stored maximum of "120", a new id "121" sets newestMagId "121" and notifyUpdate 1 on
        // every row of the series, while "120" or lower changes nothing.
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // getNewestMagId returns null when the series has no stored newestMagId, and
                // parsing that null throws into the catch, so the series is left without an
                // update.
                String newId = getNewestMagId(superId);
                int newestMagIdInt = Integer.parseInt(newestMagId);
                int newIdInt = Integer.parseInt(newId);
                if (newestMagIdInt > newIdInt) {
                    ContentValues values = new ContentValues();
                    values.put("newestMagId", newestMagId);
                    values.put("notifyUpdate", 1);
                    db.update("user_mag_table", values, "superId=?", new String[]{superId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置该系列是否提示更新
     */
    public void setNotifyUpdateBySuperId(String superId, boolean notify) {
        // Writes notifyUpdate 1 or 0 to every row of the series, so the flag is shared by all of
        // its items.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            if (notify) {
                values.put("notifyUpdate", 1); // 更新了
            } else {
                values.put("notifyUpdate", 0);
            }
            db.update("user_mag_table", values, "superId=?", new String[]{superId});
        }
    }

    /**
     * 如果是图文，更新图文的state
     * 如果是非图文，更新state
     */
    public void updateOfflineMagSubeanById(String fileId, int state, boolean isTw) {
        // Writes state_tuwen when isTw is true and state otherwise; the other state column is left
        // untouched. The number of rows changed is logged.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (isTw) {
                values.put("state_tuwen", state);
            } else {
                values.put("state", state);
            }
            int flag = db.update("user_mag_table", values, "fileId=?", new String[]{fileId});
            Log.debug("updateOfflineMagSubeanById: " + flag);
        }
    }

    /**
     * 更新文件夹的readTime
     */
    public void updateFolderReadTime(String folderId, String readtime) {
        // Sets readtime on every row of the folder so the grouped listings sort the folder by this
        // time. Values are stored as given; millisecond strings of equal length compare in numeric
        // order.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("readtime", readtime);
            db.update("user_mag_table", values, "folderId=?", new String[]{folderId});
        }
    }

    /**
     * 更新readTime
     */
    public void updateReadTime(String fileId, String readtime) {
        // Updates the read time of one item only; the folder's other rows keep theirs.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("readtime", readtime);
            db.update("user_mag_table", values, "fileId=?", new String[]{fileId});
        }
    }

    /**
     * 修改创建时间
     */
    public void updatecreateDate(String fileId, String createDate) {
        // Changes the createDate of one item, which moves it in the createDate DESC lists.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("createDate", createDate);
            db.update("user_mag_table", values, "fileId=?", new String[]{fileId});
        }
    }

    /**
     * 更新图文阅读进度(不大于原有的阅读进度的话不往数据库里面存)
     */
    public void updateReadProgressTW(String fileId, int progress) {
        // The progress is only ever raised: with 40 stored, a call with 35 writes nothing and a
        // call with 55 writes 55. If no row has this fileId the stored value counts as 0 and the
        // update matches no rows.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select  readProgress_tuwen  from user_mag_table where fileId=?";
            int originProgress;
            Cursor cursor = db.rawQuery(sql, new String[]{fileId});
            if (cursor == null || cursor.getCount() == 0) {
                originProgress = 0;
            } else {
                // An empty cursor and a failed moveToNext both leave the starting value at 0.
                originProgress = 0;
                if (cursor.moveToNext()) {
                    originProgress = cursor.getInt(0);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            if (progress > originProgress) {
                ContentValues values = new ContentValues();
                values.put("readProgress_tuwen", progress);
                db.update("user_mag_table", values, "fileId=?", new String[]{fileId});
            }
        }
    }

    /**
     * With isTw true it writes the article file and size; otherwise it writes the main url and
     * fileSize. twRead is written in both cases, so a call meant for one side can switch article
     * reading on or off.
     */
    public void updateOfflineMagSubBean(OfflineMagSubBean osb, boolean isTw) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (isTw) {
                values.put("file_tuwen", osb.file_tuwen);
                values.put("filesize_tuwen", osb.filesize_tuwen);
            } else {
                values.put("url", osb.url);
                values.put("fileSize", osb.fileSize);
            }
            values.put("twRead", osb.twRead);
            db.update("user_mag_table", values, "fileId=?", new String[]{osb.fileId});
        }
    }

    /**
     * Removes the item rows with this fileId; the folder's other rows and its placeholder stay.
     * The count of deleted rows is logged.
     */
    public void deleteOfflineMagSubBeanById(String fileId) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int flag = db.delete("user_mag_table", "fileId=?", new String[]{fileId});
            Log.debug("delete...flag:" + flag);
        }
    }

    /**
     * 根据folderId删除已下载和未下载的
     */
    public void deleteOfflineByFolderId(String folderId) {
        // Removes every row of the folder, downloaded or not, including the placeholder row that
        // keeps an empty folder listed.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("user_mag_table", "folderId=?", new String[]{folderId});
        }
    }

    ///////处理文件夹

    /**
     * 取得所有自建文件夹（folderType为1），含期刊数量和封面
     */
    public List<FolderBean> getFolderBeans() {
        // Builds user-created folders (folderType 1) from item rows. Rows arrive newest readtime
        // first, and the LinkedHashMap keeps the order in which each folder is first seen, so the
        // list is ordered by each folder's most recent readtime.
        List<FolderBean> list = new ArrayList<FolderBean>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("user_mag_table", null, "folderType=?", new String[]{"1"}, null, null, "readtime DESC");
            Map<String, FolderBean> folders = new LinkedHashMap<String, FolderBean>();
            while (cursor.moveToNext()) {
                String folderId = cursor.getString(cursor.getColumnIndex("folderId"));
                FolderBean bean = folders.get(folderId);
                if (bean == null) {
                    bean = new FolderBean();
                    try {
                        // A folderId that is not an integer skips the row before the bean is
                        // stored, so each later row of that folder also skips and the folder never
                        // appears.
                        bean.set_id(Integer.parseInt(folderId));
                    } catch (NumberFormatException e) {
                        // 旧版文件夹id为整数
                        continue;
                    }
                    bean.setPaths(new ArrayList<String>());
                    folders.put(folderId, bean);
                }
                // The name is taken from the first row of the folder with a non-empty folderName.
                if (TextUtils.isEmpty(bean.getName())) {
                    bean.setName(cursor.getString(cursor.getColumnIndex("folderName")));
                }
                // Only rows with a fileId count toward the item total and thumbnails. For a folder
                // with a placeholder row and two items, num becomes 2 and paths holds two
                // thumbnail URLs.
                if (!cursor.isNull(cursor.getColumnIndex("fileId"))) {
                    bean.setNum(bean.getNum() + 1);
                    bean.getPaths().add(cursor.getString(cursor.getColumnIndex("thumbnailURL")));
                }
            }
            cursor.close();
            list.addAll(folders.values());
        }
        return list;
    }

    /**
     * 新建文件夹：存一条没有fileId的记录
     */
    public void saveFolderBean(FolderBean bean) {
        // Creates an empty folder as a single row with a folder name, id and type but no fileId
        // assigned here.
        OfflineMagSubBean osb = new OfflineMagSubBean();
        osb.folderName = bean.getName();
        // The id starts from the current time in whole seconds and is raised by one until
        // getMagCountInFolder finds no row using it; if 1700000000 is taken, 1700000001 is tried
        // next.
        int folderId = (int) (System.currentTimeMillis() / 1000);
        while (getMagCountInFolder("" + folderId) > 0) {
            folderId++;
        }
        osb.folderId = "" + folderId;
        // A millisecond read time puts the new folder first in the readtime DESC listings.
        osb.readTime = System.currentTimeMillis() + "";
        osb.folderType = 1;
        // With dbHelper null the count above is 0 and this save does nothing, so no folder is
        // created.
        saveOfflineMagSubBean(osb);
    }

    /**
     * 删除文件夹，文件夹内的期刊移出到各自的系列
     */
    public void deleteMultipleFolder(List<FolderBean> beans) {
        // For each folder, items are moved out first and the folder's remaining rows are deleted
        // afterwards; deleting first would remove the items themselves, because they still carry
        // the folderId.
        if (dbHelper != null) {
            for (FolderBean bean : beans) {
                String folderId = "" + bean.get_id();
                // Order 0 applies no sort, and the fileId filter means only real items are moved,
                // not the placeholder row.
                for (OfflineMagSubBean osb : getOffmagzinesByFolderId(folderId, 0)) {
                    if (osb.fileType == 1) {
                        // Magazines return to a series folder whose id is their superId and whose
                        // name is the item's title, with folderType 0.
                        updateMagFolderByFileId(osb.fileId, osb.title, osb.superId, 0);
                    } else {
                        // Other items each get a folder id taken from the current milliseconds,
                        // also named after the title and with folderType 0.
                        updateMagFolderByFileId(osb.fileId, osb.title, "" + System.currentTimeMillis(), 0);
                    }
                }
                deleteOfflineByFolderId(folderId);
            }
        }
    }

    ///////处理搜索历史记录

    /**
     * 保存搜索历史
     */
    public void saveHistorySearchBean(HistorySearchBean bean) {
        // Records one search. Deleting the same text first means a repeated search is not
        // duplicated and moves to the top with its new createDate. That delete matches content
        // regardless of type.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            //先删除
            db.delete("history_search_table", "content=?", new String[]{bean.content});
            ContentValues values = new ContentValues();
            values.put("type", bean.type);
            values.put("content", bean.content);
            values.put("createDate", bean.createDate);
            db.insert("history_search_table", null, values);

            // Trimming runs after the insert so the new entry is counted.
            checkMaxDelete(bean.type);
        }
    }


    /**
     * 删除最早的搜索项
     */
    private void checkMaxDelete(int type) {
        // If more than 10 entries of this type exist, the oldest one, last in createDate DESC
        // order, is deleted. Only one entry is removed per call; since each save adds one, the
        // list stays at 10, so 11 entries drop back to 10.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("history_search_table", null, "type=?", new String[]{"" + type}, null, null, "createDate DESC");
            if (cursor.getCount() > 10) {
                cursor.moveToLast();
                String content = cursor.getString(cursor.getColumnIndex("content"));
                // The delete matches by content across all types, so an identical text saved under
                // another type is removed as well.
                db.delete("history_search_table", "content=?", new String[]{content});
            }
            cursor.close();
        }
    }

    /**
     * Returns the entries of one type, newest createDate first, at most 10 when they were all
     * added through saveHistorySearchBean.
     */
    public List<HistorySearchBean> getHistorySearch(int type) {
        List<HistorySearchBean> list = new ArrayList<HistorySearchBean>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("history_search_table", null, "type=?", new String[]{"" + type}, null, null, "createDate DESC");
            while (cursor.moveToNext()) {
                HistorySearchBean bean = new HistorySearchBean();
                bean._id = cursor.getInt(cursor.getColumnIndex("_id"));

                bean.type = cursor.getInt(cursor.getColumnIndex("type"));
                bean.content = cursor.getString(cursor.getColumnIndex("content"));
                bean.createDate = cursor.getString(cursor.getColumnIndex("createDate"));

                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Removes every history entry of the given type; entries of other types are kept.
     */
    public void clearHistorySearch(int type) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("history_search_table", "type=?", new String[]{"" + type});
        }
    }

}
