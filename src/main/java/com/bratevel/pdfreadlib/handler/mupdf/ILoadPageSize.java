package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.PointF;

/**
 * 所有通过异步加载尺寸的观察者接口
 * 
 */
public interface ILoadPageSize {

	/**
	 * 通知加载完成
	 * 
	 * @param position
	 *            页码下标
	 * @param size
	 *            加载后的尺寸
	 */
	void notificationLoadComplete(int position, PointF size);

}
