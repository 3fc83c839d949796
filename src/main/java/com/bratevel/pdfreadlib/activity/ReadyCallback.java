/*
 * Opens the document core from filePath off the UI thread, then posts PostLayoutRunnable to finish
 * setup.
 */
package com.bratevel.pdfreadlib.activity;

class ReadyCallback implements Runnable {
	final MuPDFActivity activity;

	ReadyCallback(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void run() {
		activity.core = activity.openCore(activity.filePath);
		activity.handler.post(new PostLayoutRunnable(this));
	}
}
