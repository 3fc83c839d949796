/*
 * Syncs the active bottom bar to a page, using the seek bar or the preview strip by barStyle, then
 * scrolls thumbnails to it.
 */
package com.bratevel.pdfreadlib.activity;

import app.reader.model.BarType;

class PageSetRunnable implements Runnable {
	final MuPDFActivity activity;
	final int page;

	PageSetRunnable(MuPDFActivity mupdfactivity, int i) {
		activity = mupdfactivity;
		page = i;
	}

	@Override
	public void run() {
		if (activity.barStyle == BarType.Seekbar) {
			activity.seekBar.showPage(page);
		} else if (activity.barStyle == BarType.Previewbar) {
			activity.syncPage(page);
		}
		activity.scheduleScrollTo(page);
	}
}
