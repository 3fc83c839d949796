/*
 * Holds one Bitmap under a lock; replacing it with a different bitmap or calling release recycles
 * the old one, while clear only drops the reference.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.Bitmap;

/**
 * <p>
 * 将图片封装在对象中。</br> 让图片的加载与收回，显示等操作封装在 BitmapHolder<br>
 * 方便控制图片在内存中的声明周期。<br>
 * </p>
 */
public class BitmapHolder {
	private Bitmap bitmap = null;

	/**
	 * 如果旧图片不是刷新的图片，就重新置空，并尝试回收
	 */
	public synchronized void setBitmap(Bitmap bm) {
		// Setting the same bitmap again skips recycling, so it stays drawable.
		if (this.bitmap != null && this.bitmap != bm
				&& !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.bitmap = bm;
	}

	public synchronized Bitmap getBitmap() {
		return this.bitmap;
	}

	public synchronized void clear() {
		this.bitmap = null;
	}

	/**
	 * 回收图片并置空
	 */
	public synchronized void release() {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = null;
	}
}
