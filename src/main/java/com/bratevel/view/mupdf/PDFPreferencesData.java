/*
 * Static helpers keeping per-document reading state in two private SharedPreferences files: the
 * info file maps an id to a page and "progress" plus the id to a progress value, and the decode
 * file maps a key to a flag. Every write uses commit, so it finishes before returning.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
import android.content.SharedPreferences;

public class PDFPreferencesData {
	private static final String	m_Id_Info="mId_info";
	private static final String	m_Id_decode="mId_decode";
	
	public static void savePageByMId(Context context, String mId, int page) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(m_Id_Info, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(mId, page).commit();
	}
	
	public static void saveCurrentProgress(Context context, String mId, int progress) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(m_Id_Info, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("progress"+mId, progress).commit();
	}
	
	public static int getPageByMId(Context context, String mId) {
		return context.getSharedPreferences(m_Id_Info, Context.MODE_PRIVATE).getInt(mId, 0);
	}
	
	public static Integer getCurrentProgress(Context context, String mId) {
		return context.getSharedPreferences(m_Id_Info, Context.MODE_PRIVATE).getInt("progress"+mId,0);
	}
	
	/**
	 * Clears the whole info file, so the saved pages and progress of every id are lost.
	 */
	public static void clearPageByMId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(m_Id_Info, Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}
	
	public static void setDecodeById(Context context, String md5 , boolean isDecode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(m_Id_decode, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(md5, isDecode).commit();
	}
	
	public static boolean getDecodeById(Context context, String md5) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(m_Id_decode,Context.MODE_PRIVATE);
		// Unknown keys read as true, whereas missing pages and progress read as 0.
		return sharedPreferences.getBoolean(md5, true);
	}
}
