/*
 * Colors the status bar only on Lollipop and later, where the window must first draw system bar
 * backgrounds for setStatusBarColor to show. On any version, a non-null rootView is set to fit
 * system windows so its content stays clear of the bar.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/** 状态栏设成 color，rootView 留出状态栏的位置 */
	public static void setStatusBarColor(Activity activity, View rootView, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
		if (rootView != null) {
			rootView.setFitsSystemWindows(true);
		}
	}
}
