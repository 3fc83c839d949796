/*
 * Draws one PDF page and handles touch input on it. Three flags choose the layer that onDraw
 * paints: a fit-to-screen preview, or a full bitmap with high-resolution patches on top, plus link
 * highlights. Call setupPage first to size the page, then supply bitmaps with setPreview or
 * setNormalBitmap. Touches pan, pinch or fling the page, and taps and edge drags go to a
 * PageEventListener. After a gesture, scheduleRender posts a delayed message. loadVisibleTiles
 * asks the listener for a region, and setPatches keeps the returned patches only if they match
 * that pending region.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.LinkInfo;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import app.reader.state.SplitPageState;
import app.util.CacheFiles;

import java.util.List;

public class PageView extends View {
	/**
	 * ARGB value with alpha 0x80, so link highlights are half transparent over the page.
	 */
	private static final int HIGHLIGHT_COLOR = 0x80AC7225;

	private int pageIndex;
	private int viewWidth, viewHeight; // 传入的窗口的宽高
	/**
	 * Finger spacing at the previous pinch step; each move zooms by the ratio of the new spacing
	 * to this one.
	 */
	private float pinchDistance;
	/**
	 * Half the free space around the fitted page, set in resetLayout; scrolling to their negatives
	 * centres the page.
	 */
	private int offsetX, offsetY; 
	/**
	 * Zoom relative to the fitted size, kept between 1 and maxZoom by applyZoom.
	 */
	private float zoom, maxZoom;
	/**
	 * Page units to view pixels at zoom 1; links are scaled by baseScale times zoom.
	 */
	private float baseScale; 

	private int mode;			
	/**
	 * Fitted page rectangle in view pixels at zoom 1.
	 */
	private RectF pageSize; 
	private Paint bitmapPaint, textPaint; 

	/**
	 * Set by applyZoom, cleared by resetLayout; panning and patch requests only happen while true.
	 */
	private boolean zoomed;
	/**
	 * Page rectangle at the current zoom, used as the scroll bounds and as the target of the full
	 * bitmap.
	 */
	private Rect fullRect;
	/**
	 * Point that applyZoom keeps near the finger: the pinch midpoint or the double-tap point.
	 */
	private Point pivot;

	/**
	 * Region covered by the current patches; empty when no patches are valid.
	 */
	private Rect renderedRect;		
	/**
	 * Region last requested from the listener; setPatches accepts patches only for exactly this
	 * rect.
	 */
	private Rect pendingRect;		
	
	private List<PDFHDPageBean> patches;
	private boolean hasLinks;

	/**
	 * onDraw checks showPreview first, so the preview hides the normal bitmap and patches while it
	 * is set.
	 */
	private boolean showPreview;
	private boolean showNormal;
	private boolean showPatches;
	public GestureDetector gestureDetector;
	public float touchX, touchY;
	private Scroller scroller;
	private boolean fitToScreen;
	private SplitPageState previewHolder;
	private BitmapHolder pageBitmapHolder;
	private PageEventListener listener;
	private VelocityTracker velocityTracker;
	private LinkInfo[] links; 

	public PageView(final Context context) {
		super(context);

		// The mode constants are final instance fields, so they must be assigned here before any
		// use.
		MODE_IDLE = 0x10;
		MODE_PRESSED = MODE_IDLE + 1;
		MODE_ZOOM = MODE_PRESSED + 1;
		mode = MODE_IDLE;

		offsetX = 0;
		offsetY = 0;

		zoomed = false;
		zoom = 1;
		maxZoom = 5;
		showPreview = true;
		showNormal = false;
		showPatches = false;

		fitToScreen = true;
		delayHandler = new HostHandler(this);
		initViews();
	}

	private void drawLinks(final Canvas canvas) {
		if (links != null) {
			textPaint.setColor(HIGHLIGHT_COLOR);
			// Link rects are in page units, so they are scaled by fit scale times zoom to land on
			// the zoomed page.
			final float zoom = baseScale * this.zoom;

			for (final LinkInfo link : links) {
				final RectF bounds = link.rect;
				canvas.drawRect(bounds.left * zoom, bounds.top * zoom,
						bounds.right * zoom, bounds.bottom * zoom, textPaint);
			}
		}
	}

	private void drawNormalBitmap(final Canvas canvas) {
		// The bitmap is stretched into fullRect, so it grows with zoom until patches cover the
		// view.
		if (pageBitmapHolder != null && fullRect != null
				&& pageBitmapHolder.getBitmap() != null)
			canvas.drawBitmap(pageBitmapHolder.getBitmap(), null, fullRect,
					bitmapPaint);

	}

	private final int MODE_IDLE;
	private final int MODE_PRESSED;
	private final int MODE_ZOOM;

	private void drawPreview(final Canvas canvas) {
		if (previewHolder == null || pageSize == null || pageSize.isEmpty())
			return; 
		// While the holder is busy, split halves are laid out against pageSize and each drawn in
		// its own rect; otherwise only the left bitmap is stretched over the whole page.
		if (previewHolder.isBusy()) {
			if (previewHolder.isSplit())
				previewHolder.updateRects(pageSize);
			if (previewHolder.getLeftBitmap() != null)
				canvas.drawBitmap(previewHolder.getLeftBitmap(), null,
						previewHolder.getLeftRect(), bitmapPaint);

			if (previewHolder.getRightBitmap() != null)
				canvas.drawBitmap(previewHolder.getRightBitmap(), null,
						previewHolder.getRightRect(), bitmapPaint);
		} else {
			if (previewHolder.getLeftBitmap() != null)
				canvas.drawBitmap(previewHolder.getLeftBitmap(), null,
						pageSize, bitmapPaint);
		}

	} 

	private void resetLayout() {
		// The preview stays visible only when fitToScreen is true, that is, when no normal bitmap
		// is set.
		this.showNormal = !this.fitToScreen;
		this.showPreview = this.showNormal ? false : this.showPreview;
		showPatches = false;
		abortFling();
		zoomed = false;
		// Patches belong to the old zoom, so both regions are emptied here and the patches are
		// dropped at the end.
		pendingRect.setEmpty(); 
		renderedRect.setEmpty(); 
		zoom = 1;
		// fullRect must be reset before scrolling, because scrollTo clamps against it.
		copyRect(fullRect, pageSize); 
		// Example: a 900-pixel-wide page in a 1080-pixel view gives offsetX 90, and scrolling to
		// -90 draws the page centred.
		offsetX = (int) (this.viewWidth - pageSize.width()) / 2;
		offsetY = (int) (this.viewHeight - pageSize.height()) / 2;
		// In landscape with mode 101 the page is left at the origin instead of centred.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& CacheFiles.currentMode == 101)
			scrollTo(0, 0);
		else
			scrollTo(-this.offsetX, -this.offsetY);
		recyclePatches(patches);
	}

	private void initViews() {
		gestureDetector = new GestureDetector(getContext(), new GestureHandler());
		scroller = new Scroller(getContext());
		pageSize = new RectF();
		fullRect = new Rect();
		renderedRect = new Rect();
		pendingRect = new Rect();
		pivot = new Point();
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setTextSize(60);
	}

	private void releaseResources() {
		// Runs on detach; afterwards the drawing and touch code that uses these fields cannot run.
		scroller = null;
		gestureDetector = null;
		pageSize = null;
		fullRect = null;
		renderedRect = null;
		pendingRect = null;
		pivot = null;
		bitmapPaint = null;
		listener = null;
		velocityTracker = null;
		System.gc();
	}

	private void abortFling() {
		if (!scroller.isFinished())
			scroller.abortAnimation();

	}

	@Override
	public void computeScroll() {
		// Advances a fling started in onTouchEvent; scrollTo clamps each step.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getMaxScrollX() {
		// Negative when the page is narrower than the view.
		return fullRect.right - getWidth();
	}

	public boolean hasVerticalOverflow() {
		return fullRect.height() - viewHeight > 0 ? true : false;
	}

	public boolean hasHorizontalOverflow() {
		return fullRect.width() - viewWidth <= 0 ? false : true;
	}

	/**
	 * These edge tests compare the scroll with fullRect; onTouchEvent uses them to hand edge drags
	 * to the listener.
	 */
	public boolean canScrollDown() {
		return getScrollY() < fullRect.height() - getHeight();
	}

	public boolean canScrollLeft() {
		return getScrollX() > 0;
	}

	public boolean canScrollRight() {
		return getScrollX() < fullRect.width() - getWidth();
	}

	public boolean canScrollUp() {
		return getScrollY() > 0;
	}

	public int getMaxScrollY() {
		return fullRect.bottom - getHeight();
	}

	public boolean isFitToScreen() {
		return this.fitToScreen;
	}

	public boolean isZoomed() {
		return this.zoomed;
	}

	public float pointerSpacing(final MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void computeMidpoint(final Point point, final MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Each sum is cast to int before halving, so the midpoint is truncated to whole pixels.
		point.set((int) x / 2, (int) y / 2);
	}

	public boolean isRenderedAreaVisible() {
		final int x = getScrollX();
		final int y = getScrollY();
		// True when the whole viewport lies inside the region the patches already cover.
		boolean sign = renderedRect.contains(x, y, x + viewWidth, y + viewHeight);
		return sign;
	}

	public void onDoubleTapZoom(MotionEvent e) {
		// A double tap toggles. A zoomed page resets to fit; otherwise applyZoom(0.9) scales
		// fullRect by 1.9 around the tap.
		if (this.zoomed) {
			resetLayout();
			if (listener != null)
				listener.onZoomReset();
			return;
		}
		pivot.x = (int) e.getX();
		pivot.y = (int) e.getY();
		applyZoom(0.9f);
	}

	@Override
	protected void onDetachedFromWindow() {
		releaseResources();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(final Canvas canvas) { 
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(),
				getScrollY() + getHeight());
		 // Drawing order matters: the white frame and page number go first so that bitmaps cover
		 // them, and link highlights go last, on top.
		 drawPageFrame(canvas);
		if (showPreview)
			drawPreview(canvas);
		else if (showNormal) {
			drawNormalBitmap(canvas);
			if (showPatches)
				drawPatches(canvas);
		}
		if (hasLinks)
			drawLinks(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// One tracker per gesture, recycled on ACTION_UP.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		gestureDetector.onTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY(); 
			mode = MODE_PRESSED;
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second, the unit that fling expects.
			velocityTracker.computeCurrentVelocity(1000);
			final boolean canScroll = hasVerticalOverflow()
					|| hasHorizontalOverflow();
			// When the page fits the view, a pinch that ended below 1.1 snaps back to fit.
			if (!canScroll) {
				if (zoom < 1.1f && mode == MODE_ZOOM) {
					resetLayout();
					if (listener != null)
						listener.onZoomReset();
				}
			}else {
				int duration = 0;
				// A pan flings with the negated finger velocity, because content moves opposite to
				// scroll, and gets 350 ms extra; after a pinch, fling gets zero velocity and no
				// extra time.
				if(mode!=MODE_ZOOM) {
					scroller.fling(getScrollX(), getScrollY(), (int)-velocityTracker.getXVelocity(), (int)-velocityTracker.getYVelocity(), 0, getMaxScrollX(),0,getMaxScrollY());
					duration= 350;
				}else
					scroller.fling(getScrollX(), getScrollY(), 0, 0,0, getMaxScrollX(),0,getMaxScrollY()); 
				scroller.extendDuration(duration);
			}
			// While zoomed, a new render is scheduled unless patches are shown and the pending
			// region already contains the rendered one.
			if (zoomed && (pendingRect.isEmpty() || !showPatches || !pendingRect
					.contains(renderedRect)))
				scheduleRender();

			mode = MODE_IDLE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (this.mode == MODE_PRESSED && zoomed) {
				// A positive tx means the finger moved left, so scrollBy moves the view right by
				// the same amount. The 10-pixel margin makes the edge hand-off need a clearly
				// dominant direction.
				int tx = (int) (this.touchX - ev.getX());
				int ty = (int) (this.touchY - ev.getY());
				// at an edge, a mostly one-directional drag is handed to the listener
				if (!canScrollLeft() && Math.abs(tx) > Math.abs(ty) + 10
							&& tx < 0) {
					listener.onPanLeft(tx);
				} else if (!canScrollRight() && Math.abs(tx) > Math.abs(ty) + 10
							&& tx > 0) {
					listener.onPanRight(tx);
				} else if (!canScrollUp() && Math.abs(ty) > Math.abs(tx) + 10
							&& ty < 0) {
					listener.onPanUp(ty);
				} else if (!canScrollDown() && Math.abs(ty) > Math.abs(tx) +10
							&& ty > 0) {
					listener.onPanDown(ty);
				} else
					scrollBy(tx, ty);
				touchX = ev.getX();
				touchY = ev.getY();
			}
			else if (ev.getPointerCount() == 2 && mode == MODE_ZOOM) {
				// Pinch zoom is ignored until the normal bitmap is showing.
				if (!showNormal)
					break;
				final float newDistance = pointerSpacing(ev);
				// Each step uses the incremental ratio. For example, fingers spreading from 200 to
				// 220 pixels give 1.1, so applyZoom(0.1) widens fullRect by 10%.
				float newZoom = newDistance / pinchDistance;
				Log.e("mg", "newZoom:   " +newZoom);
				applyZoom(newZoom - 1);
				pinchDistance = newDistance;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				// The second finger fixes the pivot and the starting spacing of the pinch.
				computeMidpoint(pivot, ev);
				pinchDistance = pointerSpacing(ev);
				mode = MODE_ZOOM;
			}
			break;
		}
		return true;
	}
	
	public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) { 
			// Double-tap zoom needs the normal bitmap, and it fires only on the second tap's
			// ACTION_UP.
			if (!showNormal)
				return false;
			if (e.getAction() == MotionEvent.ACTION_UP) {
				onDoubleTapZoom(e);
				return true;
			} else {
				Log.e("mg",
						"onDoubleTap:  ");
				if (listener != null)
					listener.onTapEnd();
				return super.onDoubleTapEvent(e);
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A link under the tap takes priority. Otherwise, in mode 100, taps within 200 pixels
			// of either side are edge taps and the rest are centre taps. Every confirmed tap ends
			// with onTapEnd.
			final LinkInfo tappedLink = findLinkAt(e.getX(), e.getY());
			if (tappedLink == null) {
				if (listener != null) {
					if(CacheFiles.currentMode == 100){
						if (e.getX() < 200) {
							Log.i("nb", "left = " + e.getX() + " || width = " + getWidth());
							listener.onLeftEdgeTap();
						}  else if (e.getX() > getWidth() - 200) {
							Log.i("nb", "right =" + e.getX() + "|| width = " + getWidth());
							listener.onRightEdgeTap();
						}else  
							listener.onCenterTap();
					} else
						listener.onCenterTap();
				}
			}
			else if (listener != null)
				listener.onLinkTap(tappedLink);

			if (listener != null)
				listener.onTapEnd();
			return true;
		}

	}

	public LinkInfo findLinkAt(final float x, final float y) {
		if (links == null)
			return null;
		// This inverts drawLinks by adding the scroll and dividing by baseScale times zoom.
		// Example: baseScale 2, zoom 1.5, scrollX 300 and tap x 150 give docX 150. The first
		// matching link wins.
		float zoom = baseScale * this.zoom;
		float docX = (x + getScrollX()) / zoom;
		float docY = (y + getScrollY()) / zoom;
		for (LinkInfo link : links) {
			if (link.rect.contains(docX, docY))
				return link;
		}
		return null;
	}

	public Handler delayHandler;

	public void scheduleRender() {
		// Nothing is scheduled once patches cover the whole zoomed page. Earlier messages are
		// removed, so only one is delivered, 100 ms after the last call.
		if (renderedRect.equals(fullRect))
			return;
		delayHandler.removeMessages(0);
		delayHandler.sendEmptyMessageDelayed(0, 100);
	}

	public RectF getPageSize() {
		return pageSize;
	}

	public BitmapHolder getPageBitmapHolder() {
		return pageBitmapHolder;
	}

	public static interface PageEventListener {
		public void onLinkTap(LinkInfo link);

		public void onCenterTap();

		public void onPanLeft(int x);

		public void onPanRight(int x);

		public void onPanUp(int y);

		public void onPanDown(int x);

		public void onLeftEdgeTap();

		public void onRightEdgeTap();

		public void onRegionChanged(Rect region, int l, int t, int pId);

		public void onTapEnd();

		public void onZoomReset();
	}

	public float getZoom() {
		return zoom;
	}

	public void setPageIndex(int index) {
		this.pageIndex = index;
		showPatches = false;
		showNormal = false;
		showPreview = false;
		invalidate();
	}

	/**
	 * baseScale is the smaller of the two view-to-page ratios. For example, a 600x800 page in a
	 * 1080x1920 view gives min(1.8, 2.4) = 1.8. A null rect keeps the previous size. resetLayout
	 * at the end discards any zoom.
	 */
	public  synchronized void setupPage(int pageIndex, RectF pageBounds, PointF pageSize, int viewWidth, int viewHeight) {
		this.pageIndex = pageIndex;
		if (pageBounds != null) {
			this.pageSize = pageBounds;
			final float zoomX = viewWidth / pageSize.x;
			final float zoomY = viewHeight / pageSize.y;
			baseScale = Math.min(zoomX, zoomY);
		}
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		resetLayout();
		Log.w("mg", "pageRt: " + this.pageSize + "w*h--->" + viewWidth
				+ "*" + viewHeight);
	}

	/**
	 * Grows fullRect from its top-left by 1 + higherOrLower, and zoom becomes its width over the
	 * fitted width; fit width 900 with factor 0.1 gives 990, zoom 1.1. Inside (1, maxZoom), scroll
	 * is scaled and shifted by the pivot so the pivot stays in place, and old patches are dropped.
	 * Otherwise fullRect is rebuilt from pageSize's right and bottom at the clamped zoom, without
	 * scrolling.
	 */
	public void applyZoom(float higherOrLower)
	{
		final int offLeft = (int) (pivot.x * higherOrLower);
		final int offTop = (int) (pivot.y * higherOrLower);
		final float higherAndLower = higherOrLower + 1;
		fullRect.right *= higherAndLower;
		fullRect.bottom *= higherAndLower;
		float zoom = ratio(fullRect.width(), pageSize.width());

		if (zoom > 1.0001f && zoom < maxZoom)
		{
			showPatches = false;
			scrollTo((int)(higherAndLower * getScrollX() + offLeft), (int)(higherAndLower * getScrollY()) + offTop);
			recyclePatches(patches);
		} else {
			zoom = Math.max(1.0f, Math.min(maxZoom, zoom));
			fullRect.right = (int) (pageSize.right * zoom);
			fullRect.bottom = (int) (pageSize.bottom * zoom);
		}
		this.zoom = zoom;
		// Set even when the zoom was clamped back to 1.
		zoomed = true;
		postInvalidate();
	} 

	private void drawPageFrame(final Canvas canvas) { 
		if (pageSize != null) {
			textPaint.setColor(Color.BLACK);
			canvas.drawRect(pageSize, bitmapPaint);
			// The page number is drawn one-based at the page centre.
			canvas.drawText(pageIndex + 1 + "", pageSize.centerX(), pageSize.centerY(), textPaint);
		}
	} 

	public float ratio(float a, float b) {
		return a / b;
	}

	private void copyRect(Rect target, RectF source) {
		// Each edge is truncated toward zero.
		target.set((int) source.left, (int) source.top, (int) source.right,
				(int) source.bottom);
	}

	public  synchronized void setPreview(SplitPageState preview) {
		Log.e("mg", "previewPdfBmp.....");
		this.previewHolder = preview;
		// The preview is only shown while fitToScreen is true, that is, while no normal bitmap is
		// set.
		if (previewHolder != null && this.fitToScreen)
			this.showPreview = true;
		else
			this.showPreview = false;
		invalidate();
	}

	public  synchronized void setNormalBitmap(BitmapHolder normalPdfBp) {
		Log.e("mg", "normalPdfBp...");
		this.pageBitmapHolder = normalPdfBp;
		// A holder switches to the normal layer and leaves fit-to-screen; null falls back to the
		// preview through setPreview.
		if (normalPdfBp != null) {
			this.showNormal = true;
			this.showPreview = false;
			this.fitToScreen = false;
		} else {
			this.showNormal = false;
			this.fitToScreen = true;
			setPreview(previewHolder);
		}
		invalidate();
	}

	public void setPatches(List<PDFHDPageBean> patchList, Rect pRt) {
		// Patches that arrive during a pinch are discarded. Otherwise they are kept only when
		// rendered for the current pendingRect while zoomed: the old patches are recycled and
		// renderedRect becomes pRt. Any other result is recycled. When idle, another render is
		// scheduled, which returns early once renderedRect equals fullRect.
		if (mode == MODE_ZOOM) {
			recyclePatches(patchList);
			renderedRect.setEmpty();
		} else if (pendingRect.equals(pRt) && zoomed) {
			recyclePatches(patches);
			this.patches = patchList;
			renderedRect.setEmpty();
			pendingRect.setEmpty();
			if (pRt != null)
				renderedRect.set(pRt);
			if (patches != null)
				this.showPatches = true;
			else
				this.showPatches = false;
			invalidate();
		} else
			recyclePatches(patchList);
		if (mode == MODE_IDLE)
			scheduleRender();
	}

	public void setLinks(LinkInfo[] linkinfos) {
		this.links = linkinfos;
		// An empty array still counts as having links.
		this.hasLinks = this.links != null;
		invalidate();
	}

	private void drawPatches(final Canvas canvas) {
		if (patches == null)
			return;
		for (PDFHDPageBean patch : patches) {
			if (patch.getHdbmp() != null)
				canvas.drawBitmap(patch.getHdbmp(), null, patch.getPageRt(),
						bitmapPaint);
		}
	}

	/**
	 * Calls dropHDPageBean on each entry; the list itself is not cleared, so the patches field may
	 * still point to the dropped entries.
	 */
	public void recyclePatches(List<PDFHDPageBean> patches2) {
		if (patches2 != null) {
			for (PDFHDPageBean p : patches2) {
				p.dropHDPageBean();
			}
		}
	}

	public Bitmap recycleBitmap(Bitmap bmp) {
		if (bmp != null)
			bmp.recycle();
		return null;
	}

	public void saveTouch(MotionEvent mv) {
		this.touchX = mv.getX();
		this.touchY = mv.getY();
	}

	/**
	 * Returns the view to the preview state for reuse. With pageReset it also clears the bitmap
	 * holder, empties the page and zoom rects, and scrolls home.
	 */
	public void clearPage(boolean pageReset) { 
		if (previewHolder != null)
			previewHolder.reset();
		fitToScreen = true;
		showPreview = true;
		showNormal = false;
		previewHolder = null;
		recyclePatches(patches);
		pendingRect.setEmpty();
		hasLinks = false;
		links = null;
		if (pageReset) {
			if (pageBitmapHolder != null)
				pageBitmapHolder.clear();
			showNormal = false;
			showPreview = false;
			pageSize.setEmpty();
			fullRect.setEmpty();
			pageBitmapHolder = null;
			scrollTo(0, 0);
		}
		System.gc();
	}

	public void clearPending() {
		pendingRect.setEmpty();
	}

	public void clearRendering() {
		recyclePatches(patches);
		renderedRect.setEmpty();
		pendingRect.setEmpty();
		System.gc();
	}

	/**
	 * Plans for where the fling will end, not the current scroll, and makes no request if patches
	 * already cover that viewport. A page narrower than the view is requested whole. Otherwise the
	 * viewport is clamped to fullRect; a final scroll of (900, 300) with a 1080x1920 view and an
	 * 1800x2400 page requests (900, 300, 1800, 2220).
	 */
	public void loadVisibleTiles() { 
		if (scroller == null)
			return;
		final int x = scroller.getFinalX();
		final int y = scroller.getFinalY();
		if (listener == null && !isZoomed() && pendingRect.equals(renderedRect)) {
			return;
		}
		boolean contains = renderedRect.contains(x, y, x + viewWidth, y + viewHeight) && patches!=null;
		if (!contains) {
			if (fullRect.width() < viewWidth) {
				pendingRect.set(0, 0, fullRect.right, fullRect.bottom);
				listener.onRegionChanged(pendingRect, fullRect.width(),
						fullRect.height(), pageIndex);
				return;
			}
			int left, bottom, right, top;
			int deltaX = (viewWidth - viewWidth) / 2;
			int deltaY = (viewHeight - viewHeight) / 2;
			left = x - deltaX;
			left = left < 0 ? 0 : left;
			top = y - deltaY;
			top = top < 0 ? 0 : top;
			right = viewWidth + left;
			right = (right > fullRect.right) ? fullRect.right : right;
			bottom = viewHeight + top;
			bottom = bottom > fullRect.bottom ? fullRect.bottom : bottom;
			pendingRect.set(left, top, right, bottom);
			Log.i("mg", "tempRect = " + pendingRect.toString());
			listener.onRegionChanged(pendingRect, fullRect.width(),
					fullRect.height(), pageIndex);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// An overflowing axis is clamped to [0, max]. An axis that fits is set to max/2, which is
		// negative for a small page; a 900-wide page in a 1080-wide view gives -90, the centred
		// position. With no overflow on either axis, the request is passed through unchanged.
		if (hasHorizontalOverflow() && hasVerticalOverflow()) {
			int x1 = Math.min(Math.max(x, 0), getMaxScrollX());
			int y1 = Math.min(Math.max(y, 0), getMaxScrollY());
			super.scrollTo(x1, y1);

		} else if(hasHorizontalOverflow()) {
			x = Math.min(Math.max(x, 0), getMaxScrollX());
			final int avY = getMaxScrollY() / 2;
			super.scrollTo(x, avY);
		}else if (hasVerticalOverflow()) {
			y = Math.min(Math.max(y, 0), getMaxScrollY());
			final int avX = getMaxScrollX() / 2;
			super.scrollTo(avX, y);
		}else{
			super.scrollTo(x, y);
		}
	}

	public void setListener(PageEventListener msgMapper) {
		this.listener = msgMapper;
	}

	public void setZoomed(boolean b) {
		this.zoomed = b;
	}

}
