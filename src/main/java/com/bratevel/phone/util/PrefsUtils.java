/*
 * Keeps per-magazine values in three private SharedPreferences files keyed by magazine id: a
 * decoded flag, an info int and an article int. Each setter writes synchronously with commit.
 */
package com.bratevel.phone.util;

import android.content.Context;

public class PrefsUtils {

    public static void setDecoded(Context context, String magId, boolean decode) {
        context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE).edit().putBoolean(magId, decode).commit();
    }

    public static void setInfoValue(Context context, String magId, int value) {
        context.getSharedPreferences("mId_info", Context.MODE_PRIVATE).edit().putInt(magId, value).commit();

    }

    /**
     * An id never stored reads as 0, and getArticleValue works the same way.
     */
    public static int getInfoValue(Context context, String magId) {
        return context.getSharedPreferences("mId_info", Context.MODE_PRIVATE).getInt(magId, 0);
    }

    public static int getArticleValue(Context context, String magId) {
        return context.getSharedPreferences("mId_article", Context.MODE_PRIVATE).getInt(magId, 0);
    }

    /**
     * An id never stored reads as decoded (true), not false.
     */
    public static boolean isDecoded(Context context, String magId) {
        return context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE).getBoolean(magId, true);
    }

    public static void setArticleValue(Context context, String magId, int value) {
        context.getSharedPreferences("mId_article", Context.MODE_PRIVATE).edit().putInt(magId, value).commit();

    }
}
