/*
 * Holds one bitmap behind synchronized accessors; setting a different bitmap recycles the previous
 * one first, while drop only clears the reference without recycling it.
 */
package com.bratevel.view.mupdf;

import android.graphics.Bitmap;

public class BitmapHolder {
	private Bitmap bm = null;

	public synchronized void drop() {
		bm = null;
	}

	public synchronized Bitmap getBm() {
		return bm;
	}

	public synchronized void setBm(Bitmap bm) {
		if (this.bm != null && this.bm != bm) {
			Bitmap old = this.bm;
			if (old != null && !old.isRecycled()) {
				old.recycle();
				this.bm = null;
			}
		}
		this.bm = bm;
	}
}
