package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import app.reader.state.SplitPageState;
import app.lib.reader.image.loader.ThumbnailClickListener;

class RenderCallbackThumb implements ThumbnailClickListener {
	final MuPDFActivity activity;

	RenderCallbackThumb(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onThumbRendered(int i, SplitPageState splitpagestate, Object obj) {
		if (obj != null)
			activity.markAdapter.bindThumb(i, splitpagestate, obj);
	}

	@Override
	public void onPreviewPoint(Point point) {
	}
}
