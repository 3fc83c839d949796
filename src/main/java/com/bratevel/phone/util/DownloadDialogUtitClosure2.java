/*
 * Forwards the dialog's dismiss event to the owner's onDissmiss, whichever way the dialog closed.
 */
package com.bratevel.phone.util;

import android.content.DialogInterface;

/** 下载对话框关闭 */
class DownloadDialogUtitClosure2 implements DialogInterface.OnDismissListener {
	private final DownloadDialogUtit owner;

	DownloadDialogUtitClosure2(DownloadDialogUtit owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.onDissmiss();
	}
}
