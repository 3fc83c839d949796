/*
 * Persists two values in SharedPreferences. The horizontal reading flag sits in one file and
 * defaults to true when unset. The device id sits in a separate file and is null when unset.
 * Writes use commit, so they finish before returning.
 */
package app.util;

import android.content.Context;

public class Prefs {

    private static final String KEY_HORIZONTAL = "horizontalRead";

    private static final String PREFS_NAME = "pdfread";

    public static void setHorizontalRead(Context context, boolean b) {
        context.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(KEY_HORIZONTAL, b).commit();
    }

    public static boolean isHorizontalRead(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(KEY_HORIZONTAL, true);
    }

    public static String getUuid(Context context) {
        return context.getSharedPreferences("uuid", 0).getString("_uuid", null);
    }

    public static void saveUuid(Context context, String uuid) {
        context.getSharedPreferences("uuid", 0).edit().putString("_uuid", uuid).commit();
    }
}
