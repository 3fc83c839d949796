/*
 * Stores PDF bookmarks and per-file reading state in the local SQLite database opened through
 * DBHelper. Callers share one static instance from getInstance, and getNewInstance closes that
 * instance's helper before replacing it. Bookmarks are rows keyed by fileId and page number.
 * Reading state is a single row per fileId holding the current page and the progress, kept unique
 * by checking for an existing row before each insert; later saves update that row.
 */
package com.bratevel.pdfreadlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.pdf.reader.model.MarkItem;

import java.util.ArrayList;
import java.util.List;

public class DBHanlderDao {

	private DBHelper dbHelper;

	private static DBHanlderDao dao;

	public static DBHanlderDao getInstance(Context context) {
		if (dao == null) {
			dao = new DBHanlderDao(context);
		}
		return dao;
	}

	/**
	 * Closes the previous instance's helper and builds a new one, so a reference to the old
	 * instance is left with a null helper and must not be used again.
	 */
	public static DBHanlderDao getNewInstance(Context context) {
		if (dao != null)
			dao.closeDB();
		dao = new DBHanlderDao(context);
		return dao;
	}

	private DBHanlderDao(Context context) {

		dbHelper = new DBHelper(context);
	}

	private void closeDB() {
		try {
			if (dbHelper != null)
				dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper = null;
	}

	/**
	 * Returns the bookmarks newest first and reads columns by position, which follows the CREATE
	 * TABLE order in DBHelper: 1 is fileId, 2 is pageNum and 3 is des.
	 */
	public List<MarkItem> getDdfBookmarkList(String fileId) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("pdf_bookmark_table", null, "fileId = ?",
				new String[] { fileId }, null, null, "createDate DESC");
		List<MarkItem> bookmarkList = new ArrayList<MarkItem>();
		while (cursor.moveToNext()) {
			MarkItem bean = new MarkItem();
			// The fileId column is stored in magId.
			bean.magId = cursor.getString(1);
			bean.page = cursor.getInt(2);
			bean.note = cursor.getString(3);
			bookmarkList.add(bean);
		}
		cursor.close();
		return bookmarkList;
	}

	public void savePdfBookmark(MarkItem markBean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// createDate receives System.currentTimeMillis(), a plain number, and the DESC sort in
		// getDdfBookmarkList orders by it.
		String sql = "insert into pdf_bookmark_table (fileId, pageNum, des, type, createDate) values (?,?,?,?,?)";
		db.execSQL(sql, new Object[] { markBean.magId, markBean.page,
				markBean.note, markBean.type, System.currentTimeMillis() });
	}

	/**
	 * Returns the number of rows removed; the page number is bound as text, and SQLite compares it
	 * against the integer column.
	 */
	public int delePdfBookmark(String fileId, int pageNum) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("pdf_bookmark_table", "fileId = ? and pageNum = ?",
				new String[] {fileId,"" + pageNum });
	}

	public boolean findPdfBookmarkRecord(String fileId, int pageNum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from pdf_bookmark_table where fileId = ? and pageNum = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { fileId,
				"" + pageNum });
		// Any matching row, including duplicates for the same page, makes this return true.
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Changes the description of every bookmark matching both fileId and page.
	 */
	public void updatePdfBookmark(String fileId, int pageNum, String content) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("des", content);
		db.update("pdf_bookmark_table", values,
				" fileId = ? and pageNum = ?", new String[] { fileId,
						"" + pageNum });
	}

	/**
	 * Returns 0 when the file has no reading row; a row first created by savePdfReadProgress has a
	 * null currentPage, which getInt also reads as 0.
	 */
	public int getPdfCurrentPage(String fileId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("pdf_read_table", null, "fileId=?",
				new String[] { fileId }, null, null, null);
		int currentPage = 0;
		if (cursor.moveToFirst()) {
			currentPage = cursor.getInt(cursor.getColumnIndex("currentPage"));
		}
		cursor.close();
		return currentPage;
	}

	/**
	 * Inserts the row on the first save and updates it afterwards; an inserted row takes the
	 * column default of 0 for readProgress.
	 */
	public void savePdfCurrentPage(String fileId, int currentPage) {
		if (hasInsertReadTable(fileId)) {
			updatePdfCurrentPage(fileId, currentPage);
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("currentPage", currentPage);
			values.put("fileId", fileId);
			db.insert("pdf_read_table", null, values);
		}
	}

	private void updatePdfCurrentPage(String fileId, int currentPage) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentPage", currentPage);
		db.update("pdf_read_table", values, "fileId=?", new String[] { fileId });
	}

	/**
	 * Returns 0 when the file has no reading row.
	 */
	public float getPdfReadProgress(String fileId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("pdf_read_table", null, "fileId=?",
				new String[] { fileId }, null, null, null);
		float readProgress = 0;
		if (cursor.moveToFirst()) {
			readProgress = cursor.getFloat(cursor
					.getColumnIndex("readProgress"));
		}
		cursor.close();
		return readProgress;
	}

	/**
	 * After the first save, progress only moves forward and stops at 100: with 40 stored, 35 is
	 * ignored, 60 is written and 120 is ignored. The first insert stores the value as given, with
	 * no range check.
	 */
	public void savePdfReadProgress(String fileId, float readProgress) {

		if (hasInsertReadTable(fileId)) {
			float pdfReadProgress = getPdfReadProgress(fileId);
			if (readProgress > pdfReadProgress && readProgress <= 100) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("readProgress", readProgress);
				db.update("pdf_read_table", values, "fileId=?",
						new String[] { fileId });
			}
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("readProgress", readProgress);
			values.put("fileId", fileId);
			db.insert("pdf_read_table", null, values);
		}
	}

	/**
	 * True when at least one reading row exists for the file.
	 */
	private boolean hasInsertReadTable(String fileId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("pdf_read_table", null, "fileId=?",
				new String[] { fileId }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count == 0 ? false : true;
	}

	/**
	 * Removes both the bookmarks and the reading state of the file.
	 */
	public void clearPdfRecord(String fileId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("pdf_bookmark_table", "fileId=?", new String[] { fileId });
		db.delete("pdf_read_table", "fileId=?", new String[] { fileId });
	}
}
