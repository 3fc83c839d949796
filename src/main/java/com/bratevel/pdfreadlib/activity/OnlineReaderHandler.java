/*
 * Reacts to a message once the catalog is ready: it hides the loading indicator and sizes the
 * reader to the catalog's page count.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Handler;
import android.os.Message;

class OnlineReaderHandler extends Handler {
	final OnlineReaderActivity activity;

	OnlineReaderHandler(OnlineReaderActivity onlinereaderactivity) {
		super();
		activity = onlinereaderactivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.hideLoading();
		activity.readerView.resetPages(0, activity.catalog.osbLists.size());
		// setup must come before startDownloads so the loader knows the pages and book id.
		activity.bookLoader.setup(activity.catalog.osbLists, activity.bookId);
		activity.bookLoader.startDownloads();
	}
}
