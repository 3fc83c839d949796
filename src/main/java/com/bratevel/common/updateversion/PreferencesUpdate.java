/*
 * Stores the last update download as two strings, its URL and its download id, in the private
 * SharedPreferences file "down_info". saveDownInfo writes both in one edit, and getDownInfo reads
 * them back together.
 */
package com.bratevel.common.updateversion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存存储到本地的下载信息
 * 
 */
public class PreferencesUpdate {

    private static final String SAVE_DOWN_INFO = "down_info";
    private static final String SAVE_DOWN_INFO_URL_VALUE = "down_info_url_value";
    private static final String SAVE_DOWN_INFO_ID_VALUE = "down_info_id_value";

    /**
     * 获取下载信息
     * 
     * @return 0代表下载url，1代表downId
     */
    public static String[] getDownInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_DOWN_INFO,
                Context.MODE_PRIVATE);
        String downUrl = sp.getString(SAVE_DOWN_INFO_URL_VALUE, null);
        String downId = sp.getString(SAVE_DOWN_INFO_ID_VALUE, null);
        // The returned array is never null and always has two slots. Either slot is null when that
        // key was never saved.
        String[] downs = { downUrl, downId };
        return downs;
    }

    /**
     * 存值 保存下载信息
     */
    public static void saveDownInfo(Context context, String downUrl,
            String downId) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_DOWN_INFO,
                Context.MODE_PRIVATE);
        // Both values go into one editor, and commit writes them synchronously before returning.
        sp.edit().putString(SAVE_DOWN_INFO_URL_VALUE, downUrl)
                .putString(SAVE_DOWN_INFO_ID_VALUE, downId).commit();
    }
}
