package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import app.reader.state.SplitPageState;
import app.lib.reader.image.loader.ThumbnailClickListener;
import app.reader.model.BarType;

class RenderCallbackPatch implements ThumbnailClickListener {
	final MuPDFActivity activity;

	RenderCallbackPatch(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onThumbRendered(int i, SplitPageState splitpagestate, Object obj) {
		int j;
		int k;
		j = activity.thumbView.getFirstVisiblePosition();
		k = activity.thumbView.getLastVisiblePosition();
		if (obj != null && activity.isInRange(i, j, k)) {
			activity.thumbAdapter.bindThumb(i, splitpagestate, obj);
		}
		activity.pageView.setPatch(i, splitpagestate);
	}

	@Override
	public void onPreviewPoint(Point point) {
		if (activity.barStyle == BarType.Previewbar) {
			activity.thumbAdapter.setPreviewPoint(point);
		}
	}
}
