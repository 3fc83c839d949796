package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PDFHDPageBean {

	private Rect pageRt;
	private PDFBitmapHolder hdbmp;

	public Rect getPageRt() {
		return pageRt;
	}

	public void setPageRt(Rect pageRt) {
		this.pageRt = pageRt;
	}

	public Bitmap getHdbmp() {
		return hdbmp == null ? null : hdbmp.getBitmap();
	}

	public void setHdbmp(PDFBitmapHolder hdbmp) {
		this.hdbmp = hdbmp;
	}

	public void dropHDPageBean() {
		if (hdbmp != null)
			hdbmp.recycleBitmap();
		hdbmp = null;
		pageRt = null;
	}

}
