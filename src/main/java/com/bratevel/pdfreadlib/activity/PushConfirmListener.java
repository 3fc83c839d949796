/*
 * Confirm handler that starts an activity named by a class string, passing flag 0 and the stored
 * id as extras; the neutral choice does nothing.
 */
package com.bratevel.pdfreadlib.activity;

import android.content.Intent;

import app.util.ConfirmDialog;

class PushConfirmListener extends ConfirmDialog.ConfirmListener {
	final MuPDFActivity activity;
	final String id;

	PushConfirmListener(MuPDFActivity mupdfactivity, String s) {
		super();
		activity = mupdfactivity;
		id = s;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent();
		// The class is set by name, so it must exist in the installed app.
		intent.setClassName(activity.activity, "com.bratevel.phone.activity.PushFActivity");
		intent.putExtra("flag", 0);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	@Override
	public void onNeutral() {
	}
}
