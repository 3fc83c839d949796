package com.bratevel.reader.pdf;

import android.graphics.Rect;

/**
 * 单页视图（PdfPageView）回调阅读界面
 */
public interface PdfRenderListener {

	/**
	 * 渲染放大后页面的可见部分
	 * @param rect 可见部分在放大后页面中的位置
	 * @param width 放大后页面的宽
	 * @param height 放大后页面的高
	 */
	void renderAt(Rect rect, int width, int height, int pageIndex);

	/** 单击页面：显示或隐藏控制栏 */
	void updateControls();
}
