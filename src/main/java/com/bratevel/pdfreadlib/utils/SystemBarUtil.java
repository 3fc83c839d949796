/*
 * Switches an Activity window between fullscreen and normal using window flags and system UI
 * visibility. It takes separate paths below API 14, on 14–18 and on 19 and up. Hiding ORs new bits
 * into the current visibility; showing clears those same bits and leaves the others alone. One
 * device model, matched by name, gets 20 px of bottom padding while hidden and 0 when shown.
 */
package com.bratevel.pdfreadlib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class SystemBarUtil {

	/** 隐藏状态栏 **/
	public static void doHideSystemBar(Activity act) {
		// 设置全屏
		act.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// All four flags are cleared before adding, so a FORCE_NOT_FULLSCREEN left by
		// doShowSystemBar cannot override fullscreen.
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Build.MODEL is compared ignoring case; this model also gets LAYOUT_NO_LIMITS, plus
		// bottom padding on the decor view.
		if (android.os.Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
			act.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			act.getWindow().getDecorView()
					.setPadding(0, 0, 0, 20);
		}
		// Below API 14 only the window flags above change.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			int visibility = act.getWindow().getDecorView()
					.getSystemUiVisibility();
			// On API 14–18 only low-profile dimming is added; on 19+ immersive sticky hides status
			// and navigation bars until a swipe shows them for a moment.
			if (Build.VERSION.SDK_INT < 19) {
				act.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LOW_PROFILE | visibility);
			} else {
				act.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| visibility
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	/** 显示状态栏 **/
	public static void doShowSystemBar(Activity act) {
		// 退出全屏
		act.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// INSET_DECOR and FORCE_NOT_FULLSCREEN bring the layout back inside the status bar area.
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (android.os.Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
			act.getWindow()
					.getDecorView()
					.setPadding(0, 0, 0, 0);
		}
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			int visibility = act.getWindow().getDecorView()
					.getSystemUiVisibility();
			if (Build.VERSION.SDK_INT < 19) {
				act.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								visibility & ~(View.SYSTEM_UI_FLAG_LOW_PROFILE));
			} else {
				// Clears exactly the six bits doShowSystemBar's counterpart sets on API 19+,
				// keeping any others.
				act.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								visibility
										& ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
			}
		}
	}

}
