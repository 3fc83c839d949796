/*
 * Thumbnail renderer callback that binds each finished bitmap into the bookmark list adapter;
 * preview sizes are ignored.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import app.reader.state.SplitPageState;
import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;

class RenderCallbackThumb implements ILoadBitmap {
	final MuPDFActivity activity;

	RenderCallbackThumb(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void notificationLoadComplete(int i, SplitPageState splitpagestate, Object obj) {
		// A null target means no row is waiting, so the result is dropped.
		if (obj != null)
			activity.markAdapter.bindThumb(i, splitpagestate, obj);
	}

	@Override
	public void getPreviewPoint(Point point) {
	}
}
