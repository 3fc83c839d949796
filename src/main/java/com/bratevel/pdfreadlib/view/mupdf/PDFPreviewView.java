/*
 * Draws one SplitPageState on a white background, scaled into the bounds given by setTile. A busy
 * tile draws its left and right bitmaps into its own rectangles, refreshed from the bounds first
 * when split; other tiles draw only the left bitmap across the whole bounds.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.reader.state.SplitPageState;

public class PDFPreviewView extends ImageView {

	private SplitPageState tile;
	private RectF bounds;

	public PDFPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFPreviewView(Context context) {
		super(context);
	}

	public void setTile(SplitPageState tile, RectF rect) {
		this.tile = tile;
		if (rect != null) {
			// The rect is copied, so later changes to the caller's rect don't move the drawing.
			this.bounds = new RectF(rect);
		} else {
			this.bounds = new RectF();
		}
		invalidate();
	}

	private void drawTiles(Canvas canvas) {
		if (tile == null || bounds == null || bounds.isEmpty()) {
			return;
		}

		if (tile.isBusy()) {
			if (tile.isSplit()) {
				tile.updateRects(bounds);
			}
			if (tile.getLeftBitmap() != null) {
				// A null source rect draws the whole bitmap, scaled into the target rect.
				canvas.drawBitmap(tile.getLeftBitmap(), null, tile.getLeftRect(), null);
			}
			if (tile.getRightBitmap() != null) {
				canvas.drawBitmap(tile.getRightBitmap(), null, tile.getRightRect(), null);
			}
		} else {
			if (tile.getLeftBitmap() != null) {
				canvas.drawBitmap(tile.getLeftBitmap(), null, bounds, null);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		drawTiles(canvas);
	}

}
