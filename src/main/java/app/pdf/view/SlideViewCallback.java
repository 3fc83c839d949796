/*
 * AsyncTask that renders a copy of a visible rect in the pieces returned by page.splitRects(area,
 * 4), each drawn at the given width and height. On the UI thread it hands the finished pieces,
 * with the area, to page.onPatchReady.
 */
package app.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.view.mupdf.BitmapHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台把可见区域分成 4 块按放大后的尺寸画出，完成后交给页面
 */
class SlideViewCallback extends AsyncTask<Void, Void, List<PDFHDPageBean>> {
	final PageView page;
	final Rect area;
	final int width;
	final int height;

	SlideViewCallback(PageView page, Rect area, int patchX, int width, int height) {
		this.page = page;
		// Copied so later changes to the caller's Rect do not move the region being rendered.
		this.area = new Rect(area);
		this.width = width;
		this.height = height;
	}

	@Override
	protected List<PDFHDPageBean> doInBackground(Void... params) {
		List<PDFHDPageBean> patches = new ArrayList<PDFHDPageBean>();
		for (Rect r : page.splitRects(area, 4)) {
			// Checks for cancellation between pieces so a stale render stops early. AsyncTask does
			// not call onPostExecute for a cancelled task.
			if (isCancelled()) {
				break;
			}
			Bitmap bm = page.renderBitmap(page.pageNumber, width, height, r.left, r.top, r.width(), r.height());
			BitmapHolder holder = new BitmapHolder();
			holder.setBitmap(bm);
			PDFHDPageBean patch = new PDFHDPageBean();
			patch.setPageRt(r);
			patch.setHdbmp(holder);
			patches.add(patch);
		}
		return patches;
	}

	@Override
	protected void onPostExecute(List<PDFHDPageBean> patches) {
		page.onPatchReady(patches, area);
	}
}
