/*
 * An ImageView that paints white and then draws a page bean's bitmaps into a target rectangle
 * instead of its own drawable. Landscape beans draw a left and a right bitmap into their own
 * rectangles, laid out from the page rectangle when the bean asks for it; portrait beans stretch
 * the left bitmap over the whole rectangle.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.handler.mupdf.PDFPVPageBean;

public class PDFPreviewView extends ImageView {

	private PDFPVPageBean previewPb;
	private RectF pageRt;

	public PDFPreviewView(Context context) {
		super(context);
	}

	public PDFPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawNewPreviewBmp(Canvas canvas) {
		if (previewPb != null && pageRt != null && !pageRt.isEmpty()) {
			if (previewPb.isIslandscape()) {
				if (previewPb.getNeedHandler()) {
					previewPb.handlerRectF(pageRt);
				}
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null,
							previewPb.getLeftRectF(), null);
				}
				if (previewPb.getRightBh() != null) {
					canvas.drawBitmap(previewPb.getRightBh(), null,
							previewPb.getRightRectF(), null);
				}
			} else {
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null, pageRt, null);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		drawNewPreviewBmp(canvas);
	}

	public void setPreviewPDFPVBmp(PDFPVPageBean p, RectF rt) {
		previewPb = p;
		if (rt != null) {
			pageRt = new RectF(rt);// 深拷贝
		} else {
			// A null rectangle becomes an empty one, which makes drawing skip the bitmaps.
			pageRt = new RectF();
		}
		invalidate();
	}

}
