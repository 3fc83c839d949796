/*
 * AsyncTask that renders the whole page into a BitmapHolder off the UI thread and gives it to the
 * page on the UI thread.
 */
package app.pdf.view;

import android.os.AsyncTask;

import com.bratevel.pdfreadlib.view.mupdf.BitmapHolder;

/**
 * 后台把整页画成位图，完成后交给页面显示
 */
class ThumbnailClickListener extends AsyncTask<Void, Void, BitmapHolder> {
	final PageView page;

	ThumbnailClickListener(PageView page) {
		this.page = page;
	}

	@Override
	protected BitmapHolder doInBackground(Void... params) {
		return page.renderPage(page.pageNumber, page.getPageRect());
	}

	@Override
	protected void onPostExecute(BitmapHolder result) {
		if (isCancelled()) {
			// Frees the rendered bitmap, because the page never receives it when the task is
			// cancelled.
			if (result != null) {
				result.release();
			}
			return;
		}
		page.setFullPage(result);
	}
}
