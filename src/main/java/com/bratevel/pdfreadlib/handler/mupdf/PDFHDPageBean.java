/*
 * Pairs a page rectangle with a held high-resolution bitmap; dropHDPageBean releases the holder
 * and clears both.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bratevel.pdfreadlib.view.mupdf.BitmapHolder;

public class PDFHDPageBean {

	private Rect pageRt;
	private BitmapHolder hdbmp;

	public Rect getPageRt() {
		return pageRt;
	}

	public void setPageRt(Rect pageRt) {
		this.pageRt = pageRt;
	}

	public Bitmap getHdbmp() {
		// Null when no holder has been set or after the bean is dropped.
		return hdbmp == null ? null : hdbmp.getBitmap();
	}

	public void setHdbmp(BitmapHolder hdbmp) {
		this.hdbmp = hdbmp;
	}

	public void dropHDPageBean() {
		if (hdbmp != null)
			hdbmp.release();
		hdbmp = null;
		pageRt = null;
	}

}
