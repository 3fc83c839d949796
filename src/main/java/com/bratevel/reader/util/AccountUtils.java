/*
 * Reads and writes small settings in private SharedPreferences files: the logged-in user id, the
 * reading background and a per-file encryption flag.
 */
package com.bratevel.reader.util;

import android.content.Context;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 旧阅读器的用户设置
 */
public class AccountUtils {

	/** 已登录用户的id，-1 表示未登录 */
	public static int getUid(Context context) {
		// Gives -1 when no id has ever been stored.
		return context.getSharedPreferences("account", Context.MODE_PRIVATE).getInt("uid", -1);
	}

	public static void setUid(Context context, int uid) {
		// commit writes synchronously, so the id is on disk before this returns.
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("uid", uid).commit();
	}

	/** 阅读背景（drawable资源id），由 EpubReaderActivity.setBackgroundStyle 保存 */
	public static int getBackgroundResource(Context context) {
		// Falls back to the day background when no style was saved.
		return context.getSharedPreferences("bg_style", Context.MODE_PRIVATE).getInt("style_id", R.drawable.epub_bg_day);
	}

	/** 菜单背景，与阅读背景相同 */
	public static int getBackgroundRes(Context context) {
		return getBackgroundResource(context);
	}

	/** PDF文件是否已加密（阅读时解密，退出时再加密），与 mId_decode 同一处 */
	public static void saveRecord(Context context, String id, boolean encoded) {
		context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE).edit().putBoolean(id, encoded).commit();
	}
}
