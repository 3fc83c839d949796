package com.bratevel.reader.util;

import android.content.Context;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 旧阅读器的用户设置
 */
public class AccountUtils {

	/** 已登录用户的id，-1 表示未登录 */
	public static int getUid(Context context) {
		return context.getSharedPreferences("account", Context.MODE_PRIVATE).getInt("uid", -1);
	}

	public static void setUid(Context context, int uid) {
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("uid", uid).commit();
	}

	/** 阅读背景（drawable资源id），由 EpubReaderActivity.setBackgroundStyle 保存 */
	public static int getBackgroundResource(Context context) {
		return context.getSharedPreferences("bg_style", Context.MODE_PRIVATE).getInt("style_id", R.drawable.epub_bg_day);
	}

	/** 菜单背景，与阅读背景相同 */
	public static int getBackgroundRes(Context context) {
		return getBackgroundResource(context);
	}
}
