/*
 * Handles the confirm button of a permission dialog: it dismisses the dialog first, then calls the
 * listener's onConfirm, but only when a listener was supplied.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框确定按钮监听器
 *
 */
final class DialogConfirmListener implements View.OnClickListener {

	final Dialog dialog;

	final PermissionDialog.PermissionListener callback;

	DialogConfirmListener(Dialog dialog, PermissionDialog.PermissionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (callback != null) {
			callback.onConfirm();
		}
	}

}
