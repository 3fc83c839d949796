/*
 * Keeps at most one loading dialog: show dismisses any current one before creating another, and
 * dismiss clears the static reference.
 */
package com.bratevel.reader.pdf;

import android.app.Activity;

/**
 * 旧阅读器的加载框：同一时间只显示一个（用 phone.util.LoadingDialog 显示）
 */
public class LoadingDialog {
	private static com.bratevel.phone.util.LoadingDialog dialog;

	public static void show(Activity activity) {
		dismiss();
		dialog = new com.bratevel.phone.util.LoadingDialog(activity);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
