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
		activity.readerView.resetPages(0, activity.catalog.pages.size());
		activity.bookLoader.prepare(activity.catalog.pages, activity.bookId);
		activity.bookLoader.start();
	}
}
