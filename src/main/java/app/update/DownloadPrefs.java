/*
 * Stores and reads back the URL and id of the last download in a private preferences file.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存下载信息
 */
public class DownloadPrefs {

	private static final String PREFS_NAME = "down_info";
	private static final String URL_KEY = "down_info_url_value", ID_KEY = "down_info_id_value";

	public static String[] getSavedInfo(Context context) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String life = sharedpreferences.getString(URL_KEY, null);
		String order = sharedpreferences.getString(ID_KEY, null);
		// An entry is null when nothing was saved, but the array itself is never null; it holds
		// the URL first, then the id.
		return new String[] { life, order };
	}

	public static void saveInfo(Context context, String url, String id) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are stored before this returns.
		sharedpreferences.edit().putString(URL_KEY, url).putString(ID_KEY, id).commit();
	}

}
