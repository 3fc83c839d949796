/*
 * Hands a page size from the renderer to the thumbnail adapter on the UI thread.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

class PreviewPointRunnable implements Runnable {
	final RenderCallbackFull callback;
	final Point point;

	PreviewPointRunnable(RenderCallbackFull rendercallbackfull, Point point) {
		callback = rendercallbackfull;
		this.point = point;
	}

	@Override
	public void run() {
		callback.activity.thumbAdapter.setPageSize(point);
	}
}
