/*
 * Carries a rendered bitmap back with its activity and, for a zoomed tile, the tile's rectangle
 * within the page.
 */
package com.bratevel.reader.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 一次渲染的结果：位图，以及放大渲染时它在页面中的位置（整页时为 null）
 */
class RenderResult {
	final ReaderPDFActivity activity;
	final Bitmap bitmap;
	final Rect rect;

	RenderResult(ReaderPDFActivity activity, Bitmap bitmap, Rect rect) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.rect = rect;
	}
}
