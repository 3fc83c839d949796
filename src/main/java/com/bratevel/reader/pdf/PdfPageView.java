/*
 * Draws one PDF page bitmap centered at natural size, or at double size at an offset with a
 * sharper tile drawn over the visible area. A double tap toggles zoom around the tapped point. A
 * drag while zoomed pans the page, and on release the offset is clamped and a new tile is
 * requested; a single tap asks the listener to update controls.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一页PDF：居中显示整页位图；双击放大两倍，可拖动，放大后可见部分另行渲染成高清图
 */
public class PdfPageView extends View {
	private Bitmap bitmap;
	private Bitmap zoomBitmap;
	/** 高清图在放大后页面中的位置 */
	private Rect zoomRect;
	/**
	 * -1 marks that no page is loaded.
	 */
	private int pageIndex = -1;
	private int viewWidth;
	private int viewHeight;
	private float scale = 1f;
	/** 放大后页面左上角在视图中的位置 */
	private float offsetX;
	private float offsetY;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private long lastTapTime;
	private PdfRenderListener renderListener;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PdfPageView(Context context) {
		super(context);
	}

	public final void setRenderListener(PdfRenderListener listener) {
		renderListener = listener;
	}

	public final void setBitmap(Bitmap bitmap, int index) {
		// The previous page bitmap is recycled unless the same one is passed again, so callers
		// must not use it after replacing it.
		if (this.bitmap != null && this.bitmap != bitmap) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		pageIndex = index;
		invalidate();
	}

	public final void setBitmapRect(Bitmap bitmap, Rect rect) {
		// A tile that arrives after zoom was turned off is recycled and dropped.
		if (!isZoomed()) {
			ReaderPDFActivity.recycleBitmap(bitmap);
			return;
		}
		zoomBitmap = ReaderPDFActivity.recycleBitmap(zoomBitmap);
		zoomBitmap = bitmap;
		zoomRect = rect;
		invalidate();
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final Bitmap getZoomBitmap() {
		return zoomBitmap;
	}

	public final boolean isZoomed() {
		return scale > 1f;
	}

	/** 页面大小改变，回到原大 */
	public final void refresh(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		// Any zoom is reset, because the offsets were computed for the old size.
		recycle();
	}

	/** 回到原大，丢掉高清图 */
	public final void recycle() {
		scale = 1f;
		zoomBitmap = ReaderPDFActivity.recycleBitmap(zoomBitmap);
		invalidate();
	}

	public final void clear() {
		recycle();
		bitmap = ReaderPDFActivity.recycleBitmap(bitmap);
		pageIndex = -1;
	}

	public final void release() {
		clear();
		renderListener = null;
	}

	/** 原大时整页位图在视图中的位置 */
	private RectF fitRect() {
		// bitmap must be non-null here; onDraw and the up handler check it before this is reached.
		float left = (getWidth() - bitmap.getWidth()) / 2f;
		float top = (getHeight() - bitmap.getHeight()) / 2f;
		return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (!isZoomed()) {
			canvas.drawBitmap(bitmap, null, fitRect(), paint);
			return;
		}
		canvas.drawBitmap(bitmap, null, new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY
				+ bitmap.getHeight() * scale), paint);
		if (zoomBitmap != null && !zoomBitmap.isRecycled()) {
			// zoomRect is in zoomed-page coordinates, so adding the offset places the tile in the
			// view.
			canvas.drawBitmap(zoomBitmap, offsetX + zoomRect.left, offsetY + zoomRect.top, paint);
		}
	}

	/** 放大或还原，以点击处为中心 */
	private void toggleZoom(float x, float y) {
		if (isZoomed()) {
			recycle();
			return;
		}
		RectF fit = fitRect();
		scale = 2f;
		// Keeps the tapped point fixed: with fit.left 40, a tap at x 240 gives offsetX 240 - 200*2
		// = -160, and that page point is drawn at -160 + 400 = 240.
		offsetX = x - (x - fit.left) * scale;
		offsetY = y - (y - fit.top) * scale;
		requestZoomTile();
	}

	/** 限制拖动范围，再请求可见部分的高清图 */
	private void requestZoomTile() {
		int pageWidth = (int) (bitmap.getWidth() * scale);
		int pageHeight = (int) (bitmap.getHeight() * scale);
		// Clamps the offset so the zoomed page covers the view: with a view 1080 wide and a page
		// 2000 wide, offsetX stays within -920..0.
		offsetX = Math.min(0, Math.max(getWidth() - pageWidth, offsetX));
		offsetY = Math.min(0, Math.max(getHeight() - pageHeight, offsetY));
		Rect visible = new Rect((int) -offsetX, (int) -offsetY, (int) -offsetX + getWidth(), (int) -offsetY + getHeight());
		// intersect trims the rectangle to the page and returns false when they do not overlap, in
		// which case no tile is requested.
		if (visible.intersect(0, 0, pageWidth, pageHeight) && renderListener != null) {
			renderListener.renderAt(visible, pageWidth, pageHeight, pageIndex);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed()) {
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (bitmap == null) {
				break;
			}
			// A move of more than 10 px on either axis counts as a drag; otherwise, two ups less
			// than 300 ms apart toggle zoom.
			if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
				if (isZoomed()) {
					// The old tile is dropped because it no longer matches the new offset.
					zoomBitmap = ReaderPDFActivity.recycleBitmap(zoomBitmap);
					requestZoomTile();
				}
			} else if (event.getEventTime() - lastTapTime < 300) {
				toggleZoom(event.getX(), event.getY());
			} else if (renderListener != null) {
				renderListener.updateControls();
			}
			// This is recorded on every up, including drags, so a tap right after a drag also
			// counts as a double tap.
			lastTapTime = event.getEventTime();
			break;
		default:
			break;
		}
		return true;
	}
}
