/*
 * Patch renderer callback: it binds finished tiles to visible thumbnails and always passes the
 * patch to the page view, whatever barStyle is.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import app.reader.state.SplitPageState;
import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import app.reader.model.BarType;

class RenderCallbackPatch implements ILoadBitmap {
	final MuPDFActivity activity;

	RenderCallbackPatch(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void notificationLoadComplete(int i, SplitPageState splitpagestate, Object obj) {
		int j;
		int k;
		j = activity.thumbView.getFirstVisiblePosition();
		k = activity.thumbView.getLastVisiblePosition();
		// Page indexes outside the visible thumbnail range skip bindTile but still reach setPatch.
		if (obj != null && activity.isInRange(i, j, k)) {
			activity.thumbAdapter.bindTile(i, splitpagestate, obj);
		}
		activity.pageView.setPatch(i, splitpagestate);
	}

	@Override
	public void getPreviewPoint(Point point) {
		if (activity.barStyle == BarType.Previewbar) {
			// The size is set directly, not posted to the handler.
			activity.thumbAdapter.setPageSize(point);
		}
	}
}
