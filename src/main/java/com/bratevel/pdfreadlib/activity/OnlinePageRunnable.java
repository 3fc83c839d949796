/*
 * Rebuilds the reader's pages around the current page, sized to the catalog's entry count, and
 * does nothing while no catalog is loaded.
 */
package com.bratevel.pdfreadlib.activity;

class OnlinePageRunnable implements Runnable {
	final OnlineReaderActivity activity;

	OnlinePageRunnable(OnlineReaderActivity onlinereaderactivity) {
		activity = onlinereaderactivity;
	}

	@Override
	public void run() {
		if (activity.catalog == null) {
			return;
		}
		activity.readerView.resetPages(activity.readerView.getCurrentPage(), activity.catalog.osbLists.size());
	}
}
