/*
 * Stores the image cache folder path in a private preferences file and reads it back, so
 * AFinalUtil can reuse the last configured path.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	private final static String SAVE_IMA_PATH = "image_path";
	private final static String SAVE_IMA_PATH_VALUE = "image_path_value";

	public static String getImagePath(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SAVE_IMA_PATH, Context.MODE_PRIVATE);
		// Returns null if no path has been saved yet.
		return sp.getString(SAVE_IMA_PATH_VALUE, null);
	}

	/**
	 * 设置文件系统的缓存路径
	 * @param context
	 * @param path
	 */
	public static void saveImagePath(Context context,String path) {
		SharedPreferences sp = context.getSharedPreferences(
				SAVE_IMA_PATH, Context.MODE_PRIVATE);
		// commit writes synchronously, so the path is on disk before this returns.
		sp.edit().putString(SAVE_IMA_PATH_VALUE, path).commit();
	}

}
