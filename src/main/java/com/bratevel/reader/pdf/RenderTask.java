/*
 * Renders bitmaps through activity.pdfReader and passes each one, one call per bitmap, to
 * ReaderPDFActivity.sendRenderResult; the zoom case sends its tile rectangle, and whole pages send
 * null.
 */
package com.bratevel.reader.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 后台渲染：orientation 为3时渲染放大后的可见部分；否则渲染 start~end 页，
 * 打开或跳页时（orientation 为0）连同前后一页一起渲染
 */
class RenderTask implements Runnable {
	final ReaderPDFActivity activity;
	final Rect rect;
	final int width;
	final int height;
	final int orientation;
	final int start;
	final int end;

	RenderTask(ReaderPDFActivity activity, Rect rect, int width, int height, int orientation, int start, int end) {
		this.activity = activity;
		this.rect = rect;
		this.width = width;
		this.height = height;
		this.orientation = orientation;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		if (orientation == 3) {
			Bitmap bitmap = activity.pdfReader.renderZoomTile(start, rect.left, rect.top, width, height, rect.width(), rect.height());
			ReaderPDFActivity.sendRenderResult(activity, start, 1, bitmap, rect);
			return;
		}
		// Mode 0 widens the range by one page on each side, clamped to the document: with 10
		// pages, start 5 and end 5 render pages 4 to 6, and start 0 renders 0 to 1.
		int extra = orientation == 0 ? 1 : 0;
		int last = Math.min(activity.pageTotal - 1, end + extra);
		for (int page = Math.max(0, start - extra); page <= last; page++) {
			Bitmap bitmap = activity.pdfReader.renderPage(page, width, height, orientation == 2);
			ReaderPDFActivity.sendRenderResult(activity, page, 1, bitmap, null);
		}
	}
}
