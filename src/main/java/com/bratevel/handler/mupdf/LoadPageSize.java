/*
 * Fetches PDF page sizes asynchronously and caches them by page index. loadNormalPageSize marks
 * the index in taskArray and starts a PageSizeTask. That task reads the size through
 * getCachePointF, stores it in mPageSizes, notifies the listener and clears the mark.
 */
package com.bratevel.handler.mupdf;

import android.graphics.PointF;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * pdf 图片尺寸异步加载
 * 
 */
public class LoadPageSize {

	/**
	 * Holds the indexes that have a task in flight, so the same page never gets a second task.
	 */
	SparseArray taskArray = new SparseArray();

	private final MuPDFCore core;

	SparseArray mPageSizes = new SparseArray();

	private static final String TAG = LoadPageSize.class.getName();

	ILoadPageSize iload;

	public LoadPageSize(MuPDFCore core, ILoadPageSize iload) {
		this.core = core;
		this.iload = iload;
	}

	/**
	 * 获取PDF图片尺寸
	 * 
	 * @param position
	 * @return
	 */
	final PointF getCachePointF(int position) {
		PointF pointF = (PointF) mPageSizes.get(position);
		if (pointF == null) {
			// Reads from core without caching, because PageSizeTask stores the result. Returns
			// null if neither the cache nor core gives a size.
			if (core != null) {
				pointF = core.getPageSize(position);
			}
		}

		return pointF;

	}

	/**
	 * 判定是否已加载
	 * 
	 * @param position
	 * @return
	 */
	private boolean ischeckTask(int position) {
		Object object = taskArray.get(position);
		return object == null;
	}

	/**
	 * 清理图片尺寸
	 * 
	 * @param recyle
	 *            是否销毁
	 */
	public void clearData(boolean recyle) {
		taskArray.clear();
		mPageSizes.clear();
		// After recycling, both arrays are null, so loading must not be called again. Running
		// tasks see the nulls and discard their results.
		if (recyle) {
			taskArray = null;
			mPageSizes = null;
		}
	}

	/**
	 * 
	 * 获取PDF图片尺寸适配
	 * 
	 * @param position
	 * @return
	 */
	public PointF getPointFByIndex(int position) {
		// Returns null until the page's task has completed.
		return (PointF) mPageSizes.get(position);
	}

	/**
	 * 新建PDF图片尺寸加载
	 * 
	 * @param position
	 */
	public void loadNormalPageSize(int position) {
		if (ischeckTask(position)) {
			taskArray.put(position, position);
			PageSizeTask task = new PageSizeTask(this, position);
			task.execute();
		}
	}

}
