/*
 * Loads one preview page off the main thread for a LoadPreviewBmp owner and computes the owner's
 * shared preview size on first use. It then passes the result and the caller's tag object to the
 * owner's listener.
 */
package com.bratevel.handler.mupdf;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

/**
 * 异步加载缓存图片
 * 
 */
class BitmapWorkerTask extends AsyncTask<Integer, Integer, PDFPVPageBean> {
	final LoadPreviewBmp owner;
	private int position;
	private Object obj;

	public BitmapWorkerTask(LoadPreviewBmp kitBitmap, int position, Object obj) {
		owner = kitBitmap;
		this.position = position;
		this.obj = obj;
	}

	@Override
	protected PDFPVPageBean doInBackground(Integer... params) {
		// The preview size is computed once and shared by all tasks. With size 300 and page 0 at
		// 600x800, the ratio is 1.333, giving x 225 and y 300. If mCore is null the Point stays at
		// 0,0.
		if (owner.mPreviewSize == null) {
			owner.mPreviewSize = new Point();
			int width = owner.size;
			if (owner.mCore != null) {
				PointF pointF = owner.mCore.getSinglePageSize(0);
				float ratio = pointF.y / pointF.x;
				owner.mPreviewSize.x = (int) (width / ratio);
				owner.mPreviewSize.y = width;
				if (owner.iload != null) {
					owner.iload.getPreviewPoint(owner.mPreviewSize);
				}
			}
		}
		return owner.getCacheBitmapByIndex(position);
	}

	@Override
	protected void onPostExecute(PDFPVPageBean index) {
		// Nothing happens if the task was cancelled or the owner's arrays were released. A null
		// result clears the in-flight mark but is not reported.
		if (owner.taskArray != null && owner.mBitmapCache != null
				&& !isCancelled()) {
			owner.taskArray.remove(position);
			if (owner.iload != null) {
				if (index != null) {
					owner.iload.notificationLoadComplete(position, index, obj);
				}
			}
		}
	}

}
