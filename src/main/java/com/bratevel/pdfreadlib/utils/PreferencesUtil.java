/*
 * Stores two values in private SharedPreferences. A horizontal-reading flag lives in file
 * "pdfread" and reads true until it is set. An id string lives in file "uuid" under key "_uuid"
 * and reads null until it is saved.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好类-用于存放一些状态信息
 *
 */
public class PreferencesUtil {
	/**
	 * 水平阅读首次点击的时候弹出使用指南的弹出框
	 */
	private static final String HORIZONTALREAD = "horizontalRead";
	private static final String PDFREAD = "pdfread";

	/**
	 * 是否显示水平阅读(点击第一次显示)
	 * @param context
	 * @return true 显示|false 不显示
	 */
	public static boolean isShowHorizontalRead(Context context){
		SharedPreferences mPref = context.getSharedPreferences(PDFREAD,Context.MODE_PRIVATE);
		// The true default means the guide shows until setShowHorizontalRead(context, false) is
		// stored.
		return mPref.getBoolean(HORIZONTALREAD,true);
	}

	/**
	 * 改变是否显示水平阅读标识
	 * @param context
	 * @param hasShow true 显示|false 不显示
	 */
	public static void setShowHorizontalRead(Context context,boolean hasShow){
		SharedPreferences mPref = context.getSharedPreferences(PDFREAD,Context.MODE_PRIVATE);
		// commit writes synchronously before returning; its boolean result is ignored.
		mPref.edit().putBoolean(HORIZONTALREAD,hasShow).commit();
	}
	private static final String _uuid = "_uuid";
    private static final String uuid = "uuid";
    /**
     * 获取uuid
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(uuid,
                Context.MODE_PRIVATE);
        String id = null;
        id = sp.getString(_uuid, null);
        return id;
    }

    /**
     * 保存uuid
     */
    public static void saveUUID(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences(uuid,
                Context.MODE_PRIVATE);
        // Overwrites any earlier id; passing null stores null under the key.
        sp.edit().putString(_uuid, uid).commit();
    }


}
