/*
 * Fetches page sizes from a MuPDFCore in background tasks and caches them by page index.
 * loadNormalPageSize starts at most one pending task per page. When a task finishes, its size is
 * cached, the listener is notified and the task entry is removed. getPointFByIndex reads only the
 * cache, so it returns null until that page's load has completed. clearData cancels the pending
 * tasks and empties both maps.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.PointF;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.view.mupdf.SafeAsyncTask;

public class LoadPageSize {

	private static final String TAG = LoadPageSize.class.getName();
	private SparseArray<PointF> mPageSizes = new SparseArray<PointF>();
	private final MuPDFCore core;
	private SparseArray<PageSizeTask> taskArray = new SparseArray<PageSizeTask>();
	private ILoadPageSize iload;

	public LoadPageSize(MuPDFCore core, final ILoadPageSize iload) {
		this.core = core;
		this.iload = iload;
	}

	/**
	 * True when no task is pending for this page.
	 */
	private boolean ischeckTask(int position) {
		return taskArray.get(position) == null ? true : false;
	}

	public void loadNormalPageSize(int position) {
		// Only pending tasks are checked, so an already cached page can be requested again;
		// getCachePointF then returns the cached size without asking the core.
		if (ischeckTask(position)) {
			PageSizeTask pageTask = new PageSizeTask(position);
			pageTask.execute();
			taskArray.put(position, pageTask);
		}

	}

	public PointF getPointFByIndex(int position) {
		return mPageSizes.get(position);
	}

	/**
	 * Looks in the cache first and asks the core only on a miss.
	 */
	private PointF getCachePointF(int position) {
		PointF pf = null;
		if (mPageSizes != null)
			pf = (PointF) mPageSizes.get(position);
		if (pf == null) {
			if (core != null) {
				pf = core.getPageSize(position);
			}
		}
		return pf;
	}

	public void clearData(boolean recycle) {
		for (int i = 0; i < taskArray.size(); i++) {
			PageSizeTask task = taskArray.valueAt(i);
			if (task != null) {
				task.cancel(true);
			}
		}
		taskArray.clear();
		mPageSizes.clear();
	}

	class PageSizeTask extends SafeAsyncTask<Void, Void, PointF> {

		private int position;

		public PageSizeTask(int position) {
			this.position = position;
		}

		@Override
		protected PointF doInBackground(Void... params) {
			return getCachePointF(position);
		}

		@Override
		protected void onPostExecute(PointF result) {

			// A cancelled task discards its result, so the maps emptied by clearData stay empty.
			if (taskArray == null || mPageSizes == null || isCancelled()) {
				return;
			}
			mPageSizes.put(position, result);
			if (iload != null)
				iload.notificationLoadComplete(position, result);
			// Removing the entry allows a later call to load this page again.
			taskArray.remove(position);

		}
	}
}
