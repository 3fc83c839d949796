/*
 * Reads and writes named boolean flags in one private SharedPreferences file; a flag that was
 * never set reads as true.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.SharedPreferences;

/**uniformed preferences setting.
 */
public class FlagPrefs {
	public static void setFlag(Context context, String flag, boolean setOrUnset) {
		SharedPreferences prefs = context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a following getFlag sees the new value.
		prefs.edit().putBoolean(flag, setOrUnset).commit();
	}

	public static boolean getFlag(Context context, String flag) {
		SharedPreferences prefs = context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		return prefs.getBoolean(flag, true);
	}
}
