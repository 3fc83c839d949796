/*
 * Saves and reads a boolean flag for each id in the private "mId_decode" preferences file.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * pdf偏好设置
 *
 */
public class PDFPreferencesData {

	/**
	 * 设置decode
	 */
	public static void setDecodeById(Context c, String mId, boolean decode) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit() writes to storage synchronously before returning.
		editor.putBoolean(mId, decode).commit();// 提交数据
	}

	public static boolean getDecodeById(Context c, String mId) {
		SharedPreferences preferences = c.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		// An id that was never saved reads as true.
		return preferences.getBoolean(mId, true);
	}
}
