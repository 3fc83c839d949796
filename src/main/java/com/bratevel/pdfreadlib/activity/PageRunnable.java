/*
 * Posted runnable that asks the reader view to schedule a delayed display of the stored page.
 */
package com.bratevel.pdfreadlib.activity;

class PageRunnable implements Runnable {
	final OnlineReaderActivity activity;
	final int page;

	PageRunnable(OnlineReaderActivity onlinereaderactivity, int i) {
		activity = onlinereaderactivity;
		page = i;
	}

	@Override
	public void run() {
		activity.readerView.scheduleDelayedPage(page);
	}
}
