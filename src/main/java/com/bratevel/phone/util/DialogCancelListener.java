/*
 * Handles the cancel button of a permission dialog: it dismisses the dialog first, then calls the
 * listener's onCancel, but only when a listener was supplied.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框取消按钮监听器
 *
 */
final class DialogCancelListener implements View.OnClickListener {

	final Dialog dialog;

	final PermissionDialog.PermissionListener callback;

	DialogCancelListener(Dialog dialog, PermissionDialog.PermissionListener callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (callback != null) {
			callback.onCancel();
		}
	}

}
