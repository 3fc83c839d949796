/*
 * Receives results from the full-page renderer and routes them by barStyle. In preview mode a tile
 * is bound to the thumbnail strip only if it is visible, and the page view gets the patch. In seek
 * mode the bitmap goes straight into the target ImageView.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;
import android.widget.ImageView;

import app.reader.state.SplitPageState;
import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import app.reader.model.BarType;

class RenderCallbackFull implements ILoadBitmap {
	final MuPDFActivity activity;

	RenderCallbackFull(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void getPreviewPoint(Point point) {
		if (activity.barStyle == BarType.Previewbar) {
			// The size is posted to the handler, since the callback may arrive off the UI thread.
			activity.handler.post(new PreviewPointRunnable(this, point));
		}
	}

	@Override
	public void notificationLoadComplete(int i, SplitPageState splitpagestate, Object obj) {
		switch (activity.barStyle) {
		default:
			break;
		case Previewbar:
			int j = activity.thumbView.getFirstVisiblePosition();
			int k = activity.thumbView.getLastVisiblePosition();
			// With thumbnails 3 to 7 visible, a result for page 9 updates only the page view.
			if (obj != null && activity.isInRange(i, j, k)) {
				activity.thumbAdapter.bindTile(i, splitpagestate, obj);
			}
			activity.pageView.setPatch(i, splitpagestate);
			break;
		case Seekbar:
			// Seek mode uses only the left half bitmap of the split page state.
			if (obj != null) {
				ImageView imageview = (ImageView) obj;
				imageview.setImageBitmap(splitpagestate.getLeftBitmap());
				imageview.invalidate();
			}
		}
	}

}
