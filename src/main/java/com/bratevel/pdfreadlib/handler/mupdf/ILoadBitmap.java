package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Point;

import app.reader.state.SplitPageState;

/**
 * 所有通过异步加载图片的观察者接口
 * 
 */
public interface ILoadBitmap {

	/**
	 * 通知加载完成
	 * 
	 * @param position
	 *            页码下标
	 * @param item
	 *            加载后的图存储BEAN
	 * @param obj
	 *            判断所要求的类，强制判定类型
	 */
	void notificationLoadComplete(int position, SplitPageState item,
			Object obj);

	void getPreviewPoint(Point previewSize);

}
