/*
 * Finishes startup on the UI thread after ReadyCallback opened the core: it opens the document,
 * then builds views only when a core exists.
 */
package com.bratevel.pdfreadlib.activity;

class PostLayoutRunnable implements Runnable {
	final ReadyCallback callback;

	PostLayoutRunnable(ReadyCallback readycallback) {
		callback = readycallback;
	}

	@Override
	public void run() {
		callback.activity.openDocument();
		// A null core means opening failed, so views are never built.
		if (callback.activity.core == null)
			return;
		callback.activity.initViews();
		if (callback.activity.thumbRenderer == null)
			return;
	}
}
