/*
 * Reads one page size in the background for a LoadPageSize owner and publishes it to the owner's
 * cache and listener.
 */
package com.bratevel.handler.mupdf;

import android.graphics.PointF;

import com.bratevel.view.mupdf.SafeAsyncTask;

/**
 * 异步加载pdf页面尺寸
 * 
 */
class PageSizeTask extends SafeAsyncTask<Void, Void, PointF> {
	final LoadPageSize owner;
	private int position;

	public PageSizeTask(LoadPageSize pagesize, int position) {
		owner = pagesize;
		this.position = position;
	}

	@Override
	protected PointF doInBackground(Void... params) {
		return owner.getCachePointF(position);
	}

	@Override
	protected void onPostExecute(PointF pointF1) {
		// Null arrays mean clearData(true) ran, so the result is dropped. The size is stored
		// before the listener is notified, so the listener can read it through getPointFByIndex. A
		// null size is stored too.
		if (owner.taskArray != null && owner.mPageSizes != null
				&& !isCancelled()) {
			owner.mPageSizes.put(position, pointF1);
			if (owner.iload != null) {
				owner.iload.notificationLoadComplete(position, pointF1);
			}
			owner.taskArray.remove(position);
		}
	}

}
