/*
 * Holds the one or two page bitmaps for a display position and the rectangles they are drawn in.
 * handlerRectF splits a full-screen rectangle into left and right halves, recomputing only when
 * the rectangle differs from the one last stored in tempRectF. dropPVPageBean clears the bitmaps,
 * the rectangles and that stored rectangle.
 */
package com.bratevel.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 存储两个bitmap和他的两个范围
 * 
 */
public class PDFPVPageBean {

	/**
	 * 左侧bitmap
	 */
	private Bitmap leftBh;
	/**
	 * 右侧bitmap
	 */
	private Bitmap rightBh;
	/**
	 * 左侧绘制范围
	 */
	private RectF leftRectF;
	/**
	 * 右侧绘制范围
	 */
	private RectF rightRectF;
	/**
	 * 是否为横版
	 */
	private boolean islandscape = false;

	/**
	 * Last rectangle passed to handlerRectF; empty after construction and after dropPVPageBean.
	 */
	private RectF tempRectF = new RectF();
	/**
	 * 是否需要封装两个bean
	 */
	private boolean needhandler = false;

	public PDFPVPageBean() {
		this.needhandler = true;
	}

	/**
	 * 在传参过程中进行封装
	 */
	private RectF[] getRectPage(RectF rectF) {
		RectF[] rectFs = new RectF[2];
		rectFs[0] = new RectF();
		// For (0,0,200,100) the left half is (0,0,100,100) and the right is (99,0,200,100),
		// overlapping by one unit at the centre.
		rectFs[0].set(rectF.left, rectF.top, rectF.centerX(), rectF.bottom);
		rectFs[1] = new RectF();
		rectFs[1].set(rectF.centerX() - 1, rectF.top, rectF.right, rectF.bottom);
		return rectFs;
	}

	/**
	 * 释放所有bitmap所占的内存资源
	 */
	public void dropPVPageBean() {
		needhandler = true;
		leftBh = null;
		rightBh = null;
		leftRectF = null;
		rightRectF = null;
		// Emptying it makes the next handlerRectF with a non-empty rectangle recompute both
		// halves.
		tempRectF.setEmpty();
	}

	public Bitmap getLeftBh() {
		return leftBh;
	}

	public RectF getLeftRectF() {
		return leftRectF;
	}

	public boolean getNeedHandler() {
		return true;
	}

	public Bitmap getRightBh() {
		return rightBh;
	}

	public RectF getRightRectF() {
		return rightRectF;
	}

	/**
	 * 给接口函数进行封装 所需要的参数
	 * 
	 * @param rect
	 *            全屏幕高清范围
	 */
	public void handlerRectF(RectF rect) {
		needhandler = false;
		if (!tempRectF.equals(rect)) {
			RectF[] rectFs = getRectPage(rect);
			setLeftRectF(rectFs[0]);
			setRightRectF(rectFs[1]);
			tempRectF.set(rect);
		}
	}

	public boolean isIslandscape() {
		return islandscape;
	}

	/**
	 * 判定是否为横版 所需要参数
	 * 
	 * @param islandscape
	 */
	public void setIslandscape(boolean islandscape) {
		this.islandscape = islandscape;
	}

	public void setLeftBh(Bitmap leftBh) {
		this.leftBh = leftBh;
	}

	public void setLeftRectF(RectF leftRectF) {
		this.leftRectF = leftRectF;
	}

	public void setRightBh(Bitmap rightBh) {
		this.rightBh = rightBh;
	}

	public void setRightRectF(RectF rightRectF) {
		this.rightRectF = rightRectF;
	}

}
