/*
 * Turns off the horizontal reading preference when the dialog is cancelled.
 */
package com.bratevel.pdfreadlib.activity;

import app.util.ConfirmDialog;
import app.util.Prefs;

class ToastListener extends ConfirmDialog.ConfirmListener {
	final MuPDFActivity activity;

	ToastListener(MuPDFActivity mupdfactivity) {
		super();
		activity = mupdfactivity;
	}

	@Override
	public void onCancel() {
		Prefs.setHorizontalRead(activity.activity, false);
	}
}
