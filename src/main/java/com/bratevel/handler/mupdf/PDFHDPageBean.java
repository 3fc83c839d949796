/*
 * Holds a high-resolution bitmap holder and the rectangle it is drawn into. dropHDPageBean
 * recycles the bitmap and clears both, after which getHdbmp returns null.
 */
package com.bratevel.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 动态保存pdf高清图片所需要的类
 * 
 */
public class PDFHDPageBean {
	/**
	 * 封装bitmap的hold的大图
	 */
	private PDFBitmapHolder hdbmp;
	/**
	 * 高清图绘制范围
	 */
	private Rect pageRt;

	/**
	 * 销毁bmp所需要的资源
	 */
	public void dropHDPageBean() {
		if (hdbmp != null) {
			hdbmp.recycleBitmap();
		}
		hdbmp = null;
		pageRt = null;
	}

	public Bitmap getHdbmp() {
		return hdbmp == null ? null : hdbmp.getBitmap();
	}

	public Rect getPageRt() {
		return pageRt;
	}

	/**
	 * 添加动态bitmap
	 * 
	 * @param hdbmp
	 */
	public void setHdbmp(PDFBitmapHolder hdbmp) {
		this.hdbmp = hdbmp;
	}

	/**
	 * 添加动态bitmap绘制范围
	 * 
	 * @param pageRt
	 */
	public void setPageRt(Rect pageRt) {
		this.pageRt = pageRt;
	}
}
