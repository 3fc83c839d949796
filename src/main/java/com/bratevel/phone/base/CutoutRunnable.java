/*
 * Reads the display cutout from the decor view's window insets and pads the activity's content
 * view by the cutout's safe insets, so content stays clear of the notch.
 */
package com.bratevel.phone.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏：界面布局好以后，内容避开刘海区域
 */
class CutoutRunnable implements Runnable {
	final BaseFActivity activity;
	final View decorView;

	CutoutRunnable(BaseFActivity activity, View decorView) {
		this.activity = activity;
		this.decorView = decorView;
	}

	@TargetApi(Build.VERSION_CODES.P)
	@Override
	public void run() {
		// getRootWindowInsets returns null while the view is detached; in that case nothing
		// changes.
		WindowInsets insets = decorView.getRootWindowInsets();
		if (insets == null || activity.contentView == null) {
			return;
		}
		DisplayCutout cutout = insets.getDisplayCutout();
		// A null cutout means there is no notch, so the padding is left as it is.
		if (cutout != null) {
			activity.contentView.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
					cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
		}
	}
}
