/*
 * Renders a page's visible region off the UI thread as four tiles from getRect and passes them to
 * that page's view. hdThreadFlag is set to -1 before running and reset to 0 afterwards; cancelled
 * runs share the post-execute path.
 */
package com.bratevel.view.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.bratevel.handler.mupdf.PDFBitmapHolder;
import com.bratevel.handler.mupdf.PDFHDPageBean;

import java.util.ArrayList;
import java.util.List;

class PDFViewGroupClosure4 extends AsyncTask<Void, Void, List> {

	private final Rect size;
	private final int page;
	private final int zoomWidth;
	private final int zoomHeight;
	final PDFViewGroup viewGroup;

	PDFViewGroupClosure4(PDFViewGroup group, Rect size, int page, int zoomWidth,
			int zoomHeight) {
		this.viewGroup = group;
		this.size = size;
		this.page = page;
		this.zoomWidth = zoomWidth;
		this.zoomHeight = zoomHeight;
	}

	protected List doInBackground(Void... arg0) {
		// Stores the requested region in the shared tempRect, which onPostExecute compares against
		// this task's size.
		viewGroup.tempRect.set(size);
		// Render the visible area as four separate tiles
		Rect[] rects = viewGroup.getRect(size, 4);
		List list = new ArrayList();
		for (int i = 0; i < rects.length; i++) {
			// A cancelled run returns only the tiles drawn so far.
			if (isCancelled())
				break;
			Bitmap bitmap = viewGroup.drawPage(page, zoomWidth, zoomHeight,
					rects[i].left, rects[i].top, rects[i].width(), rects[i]
							.height());
			PDFHDPageBean bean = new PDFHDPageBean();
			PDFBitmapHolder holder = new PDFBitmapHolder();
			holder.setBitmap(bitmap);
			bean.setPageRt(rects[i]);
			bean.setHdbmp(holder);
			list.add(bean);
		}
		return list;
	}

	@Override
	protected void onPreExecute() {
		viewGroup.hdThreadFlag = -1;
	}

	@Override
	protected void onCancelled(List result) {
		// Partial tiles from a cancelled run are either recycled or still applied below.
		onPostExecute(result);
	}

	@Override
	protected void onPostExecute(final List result) {
		viewGroup.hdThreadFlag = 0;
		if (isCancelled()) {
			viewGroup.onDestroy();
			if (viewGroup.tempRect.equals(size)) {
				viewGroup.recycleLs(result);
				((PDFReaderView) viewGroup.getView(page)).cancelTempRect();
				return;
			}
		}
		// Tiles are shown only if this page is still current.
		if (page == viewGroup.mCurScreen) {
			((PDFReaderView) viewGroup.getView(page)).setHDPDFViewPage(result,
					viewGroup.tempRect);
		}
	}

}
