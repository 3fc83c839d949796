/*
 * Shows the thumbnail strip and scrolls it to the stored page.
 */
package com.bratevel.pdfreadlib.activity;

import android.view.View;

class ScrollRunnable implements Runnable {
	final MuPDFActivity activity;
	final int page;

	ScrollRunnable(MuPDFActivity mupdfactivity, int i) {
		activity = mupdfactivity;
		page = i;
	}

	@Override
	public void run() {
		activity.thumbView.setVisibility(View.VISIBLE);
		activity.scrollThumbTo(page);
	}
}
