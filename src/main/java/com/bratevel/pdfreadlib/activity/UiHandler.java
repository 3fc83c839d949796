/*
 * Runs delayed page jumps sent by SeekListener as message 99.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
	final MuPDFActivity activity;

	UiHandler(MuPDFActivity mupdfactivity) {
		super();
		activity = mupdfactivity;
	}

	@Override
	public void handleMessage(Message message) {
		// After jumping, the bookmark list and icon are refreshed for the new page.
		if (message.what == 99) {
			activity.pageView.setCurrentPage(message.arg1);
			activity.markAdapter.setItems(activity.pageRecord.getDdfBookmarkList(activity.magId));
			activity.updateBookmark(activity.getPageIndex());
		}
	}
}
