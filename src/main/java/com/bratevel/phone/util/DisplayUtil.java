/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.bratevel.phone.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
