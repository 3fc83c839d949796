/*
 * Pages through a MuPDF document by scrolling a strip of three recycled PageView children, placed
 * side by side in mode 100 or stacked in mode 101 at multiples of the view's width or height.
 * Touch moves scroll the strip, and on release a fling flips to the neighbouring page, while
 * PageView callbacks set edge flags that hand gestures back to the container. Each flip prepares
 * the new neighbour from cached previews and sizes and then debounces a full render through the
 * handler. Rendering, link loading and patch rendering run as AsyncTasks that are cancelled before
 * they are replaced.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.reader.state.SplitPageState;
import app.util.CacheFiles;

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPageSize;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.List;

public abstract class PageFlipView extends ViewGroup implements PageView.PageEventListener {
	public static enum Orientation {
		Vertical, Horizon
	};

	long startTime;
	long endTime;

	/**
	 * Compared with CacheFiles.currentMode to select horizontal paging; the value 101 selects the
	 * vertical branch throughout.
	 */
	private final int horizonCode = 100;
	protected LinkInfo[] pageLinks;

	protected LinkInfo[] fetchPageLinks() {
		return core.getPageLinks(getCurrentPage());
	}

	public abstract void onLinkSelected(LinkInfo link);

	int currentPage = 0, pageCount = 1;
	private Orientation orientation;
	/**
	 * Three views are reused in a ring keyed by page number modulo 3, so the current page and its
	 * two neighbours always sit in different views.
	 */
	private SparseArray<View> pageViews = new SparseArray<View>(3);
	private Scroller scroller;

	AsyncTask<Void, Void, BitmapHolder> renderTask;
	private AsyncTask<Void, Void, LinkInfo[]> linkTask;
	AsyncTask<Void, Void, List<PDFHDPageBean>> searchTask;

	/**
	 * Page whose delayed load message is queued, kept so the next scheduleLoad can remove it
	 * before queuing another.
	 */
	private int pendingPage = 0;

	private int touchDownX, touchDownY;
	private VelocityTracker velocityTracker;
	public abstract   void onPageShown(int index);
	public abstract   void onPagesChanged();

	public abstract void onPageSelected(int index);

	public abstract void onDestroyed();

	private LoadPreviewBmp patchCache;
	private LoadPageSize pageSizes;

	/**
	 * Set by PageView pan callbacks when the page has reached an edge; the container then
	 * intercepts moves and scrolls the strip. All four are cleared on ACTION_UP.
	 */
	private boolean leftEdgeHit = false, rightEdgeHit = false, topEdgeHit = false, bottomEdgeHit = false;;
	MuPDFCore core;
	Rect tempRect = new Rect();
	/**
	 * 2 after flipping forward, 1 after flipping back.
	 */
	int flipDirection = 0;

	/**
	 * While either count is non-zero, destroyCore leaves the core alive even after detaching.
	 */
	int drawLockCount = 0;
	int renderLockCount = 0;
	boolean detached = false;
	boolean fitPending = true;
	private boolean intercepted = false;
	private boolean overscrolling = false;
	/**
	 * Ensures the gesture's start point is saved into the page only once per gesture; reset on
	 * ACTION_UP in onInterceptTouchEvent.
	 */
	private boolean eventDispatched = false;

	MuPDFCore.Cookie cookie;
	private Handler handler = new PageLoadHandler(this);
	private int noPage = -100;

	public PageFlipView(final Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Synchronized so the detached and lock checks and the core teardown happen together. The
	 * patch task is cancelled on every call, but the core is released only after detaching with no
	 * outstanding draw or render.
	 */
	final synchronized void destroyCore() {
		try {
			if (patchCache != null) {
				patchCache.cancelTask();
			}

			if (detached && 0 == drawLockCount && 0 == renderLockCount) {
				if (core != null) {
					core.onDestroy();
				}
				core = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews(final Context context) {
		orientation = Orientation.Horizon;

		scroller = new Scroller(context);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		PageView page1 = new PageView(context), page2 = new PageView(context), page3 = new PageView(context);

		addView(page1, params);
		addView(page2, params);
		addView(page3, params);

		pageViews.put(0, page1);
		pageViews.put(1, page2);
		pageViews.put(2, page3);

		page1.setListener(this);
		page2.setListener(this);
		page3.setListener(this);
	}

	/**
	 * Called after currentPage has been incremented, so currentPage + 1 is the page that has just
	 * become the forward neighbour. Its view is laid out in its slot, cleared and prepared, and
	 * then the full render of the new current page is queued after a 200 ms delay.
	 */
	private void showNextPage() {
		flipDirection = 2;
		layoutPage(currentPage + 1);
		setPageVisible(currentPage + 1, false);
		 prepareRender(currentPage + 1);
		
		scheduleLoad(currentPage);
		
		onZoomReset();
	}

	/**
	 * Mirror of showNextPage for a backward flip, preparing the page that is now behind the
	 * current one.
	 */
	private void showPreviousPage() {
		flipDirection = 1;
		layoutPage(currentPage - 1);
		setPageVisible(currentPage - 1, false);
		 prepareRender(currentPage - 1);
		
		scheduleLoad(currentPage);
		
		onZoomReset();
	}

	/**
	 * Starts a scroller animation back to the current page's offset on the axis of the active
	 * mode; in any other mode it does nothing.
	 */
	private void snapToCurrentPage() {
		if (CacheFiles.currentMode == horizonCode) {
			scrollToPageX(currentPage);
		} else if (CacheFiles.currentMode == 101) {
			scrollToPageY(currentPage);
		}
	}

	private void stopScroller() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	private boolean isValidPage(final int number) {
		return number > -1 && number < pageCount;
	}

	final boolean isNearCurrentPage(final int number) {
		return Math.abs(currentPage - number) < 2;
	}

	/**
	 * Clears the rendering of both ring neighbours before a patch render of the given page.
	 */
	private void resetNeighbourPages(final int number) {
		((PageView) getPageView(number - 1)).clearRendering();
		((PageView) getPageView(number + 1)).clearRendering();
	}

	public void removeDelayedLoad() {
		handler.removeMessages(0, Integer.valueOf(pendingPage));
	}

	public void loadPageLinks() {
		cancelLinkTask();
		linkTask = new LinkLoadTask(this);
		linkTask.execute();
	}

	/**
	 * Feeds each scroller frame through the overridden scrollTo, so animated positions are clamped
	 * as well.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {

			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void relayoutPages() {
		onLayout(true, 0, 0, getRight(), getHeight());
	}

	public int getCurrentPageOffset() {
		return getHeight() * currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (patchCache != null) {
			patchCache.cancelTask();
			patchCache.clearData(true);
		}

		if (pageSizes != null) {
			pageSizes.clearData(true);
		}

		removeDelayedLoad();
		onZoomReset();
		cancelRenderTask();
		cancelLinkTask();
		detached = true;
		destroyCore();
		Log.w("mg", "--->onDetachedFromWindow()" + System.currentTimeMillis());
	}

	/**
	 * Claims a move from the pages when a page has reported an edge, or when the current page is
	 * not zoomed and a single finger has moved more than 5 px along the paging axis. Otherwise the
	 * down point follows the finger, so the 5 px threshold is measured from the latest position.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		intercepted = super.onInterceptTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();

			stopScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			stopScroller();
			if (CacheFiles.currentMode == horizonCode) {
				if (leftEdgeHit || rightEdgeHit) {
					intercepted = true;
				} else if (!isCurrentPageLoaded() && ev.getPointerCount() == 1 && Math.abs(ev.getX() - touchDownX) > 5) {
					intercepted = true;
				} else {
					touchDownX = (int) ev.getX();
				}
			} else if (CacheFiles.currentMode == 101) {
				if (topEdgeHit || bottomEdgeHit) {
					intercepted = true;
				} else if (!isCurrentPageLoaded() && ev.getPointerCount() == 1 && Math.abs(ev.getY() - touchDownY) > 5) {
					intercepted = true;
				} else {
					touchDownY = (int) ev.getY();
				}
			}
			break;
		// eventDispatched is reset here so the next gesture can save its start point into the page
		// again.
		case MotionEvent.ACTION_UP:
			eventDispatched = false;
			if (isCurrentPageLoaded()) {
				snapToCurrentPage();
			}
			break;
		}

		return intercepted;
	}

	/**
	 * Only the current page and its two neighbours are positioned, and the scroll is jumped to the
	 * current page without animation.
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		layoutPage(currentPage - 1);
		layoutPage(currentPage);
		layoutPage(currentPage + 1);

		if (CacheFiles.currentMode == horizonCode) {
			scrollTo(currentPage * getWidth(), 0);
		} else if (CacheFiles.currentMode == 101) {
			scrollTo(0, currentPage * getHeight());
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Moves scroll the strip by the finger delta. At a reported edge, the strip first scrolls back
	 * only as far as the current page's offset, and any further movement goes to the page, with
	 * the gesture marked as overscrolling.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = touchDownX - ev.getX();
			float dy = touchDownY - ev.getY();

			if (CacheFiles.currentMode == horizonCode) {

				// dx > 0 means the finger moved left; the step is capped at the distance back to
				// the page offset so the strip never passes it.
				if (leftEdgeHit && dx > 0) {
					// left edge hit
					if (isBeforeCurrentPageX()) {
						scrollBy((int) Math.min(dx, getCurrentPageOffsetX() - getScrollX()), 0);
						overscrolling = false;
					} else {
						dispatchTouchToPage(ev);
						dispatchToCurrentPage(ev);
						overscrolling = true;
					}
				} else if (rightEdgeHit && dx < 0) {
					// right edge hit
					if (isPastCurrentPageX()) {
						scrollBy((int) Math.max(dx, getCurrentPageOffsetX() - getScrollX()), 0);
						overscrolling = false;
					} else {
						dispatchTouchToPage(ev);
						overscrolling = true;
						dispatchToCurrentPage(ev);
					}
				} else {
					scrollBy((int) dx, 0);
					touchDownX = (int) ev.getX();
				}
			} else if (CacheFiles.currentMode == 101) {
				if (topEdgeHit && dy > 0) {
					if (isBeforeCurrentPageY()) {// is before current page
						scrollBy(0, (int) Math.min(dy, getCurrentPageOffset() - getScrollY()));
						overscrolling = false;
					} else {
						dispatchTouchToPage(ev);
						dispatchToCurrentPage(ev);
						overscrolling = true;
					}
				} else if (bottomEdgeHit && dy < 0) {// bottom
					if (isPastCurrentPageY()) {// is after current page
						scrollBy(0, (int) Math.max(dy, getCurrentPageOffset() - getScrollY()));
						overscrolling = false;
					} else {
						dispatchTouchToPage(ev);
						overscrolling = true;
						dispatchToCurrentPage(ev);
					}
				} else {
					scrollBy(0, (int) dy);
					touchDownY = (int) ev.getY();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second. A flip needs more than 100 px/s and a displacement
			// beyond a twentieth of the view; for a width of 1080 that is 54 px. Positive velocity
			// (finger moving right or down) goes to the previous page.
			velocityTracker.computeCurrentVelocity(1000);

			if (CacheFiles.currentMode == horizonCode) {
				int velocityX = (int) velocityTracker.getXVelocity();
				int hcurrentPageOffset = getCurrentPageOffsetX();
				int hscrollDelta = Math.abs(getScrollX() - hcurrentPageOffset);
				if (overscrolling) {
					dispatchToCurrentPage(ev);
					snapToCurrentPage();
				} else if (velocityX > 100 && hscrollDelta > getWidth() / 20) {
					previousPageHorizontal();

					if (isCurrentPageLoaded()) {
						dispatchToCurrentPage(ev);
					}
				} else if (velocityX < -100 && hscrollDelta > getWidth() / 20) {
					nextPageHorizontal();

					if (isCurrentPageLoaded()) {
						dispatchToCurrentPage(ev);
					}
				} else {
					snapToCurrentPage();
					if (leftEdgeHit || rightEdgeHit) {
						dispatchToCurrentPage(ev);
					}
				}
			} else if (CacheFiles.currentMode == 101) {
				int velocityY = (int) velocityTracker.getYVelocity();
				int vcurrentPageOffset = getCurrentPageOffset();
				int vscrollDelta = Math.abs(getScrollY() - vcurrentPageOffset);
				if (overscrolling) {
					dispatchToCurrentPage(ev);
					snapToCurrentPage();
				} else if (velocityY > 100 && vscrollDelta > getHeight() / 20) {
					previousPageVertical();

					if (isCurrentPageLoaded()) {
						dispatchToCurrentPage(ev);
					}
				} else if (velocityY < -100 && vscrollDelta > getHeight() / 20) {
					nextPageVertical();
					if (isCurrentPageLoaded()) {
						dispatchToCurrentPage(ev);
					}
				} else {
					snapToCurrentPage();
					if (topEdgeHit || bottomEdgeHit) {
						dispatchToCurrentPage(ev);
					}
				}
			}

			// Every gesture ends with the edge and overscroll flags cleared and the tracker
			// released, so the next gesture starts with its own state.
			overscrolling = false;
			leftEdgeHit = false;
			rightEdgeHit = false;
			topEdgeHit = false;
			bottomEdgeHit = false;

			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}

		return true;
	}

	/**
	 * Reports the current page's isZoomed flag, which computePageSize sets.
	 */
	public boolean isCurrentPageLoaded() {
		return ((PageView) getPageView(currentPage)).isZoomed();
	}

	public boolean isPastCurrentPageY() {
		return getScrollY() > currentPage * getHeight();
	}

	public boolean isBeforeCurrentPageX() {
		return getScrollX() < getWidth() * currentPage;
	}

	/**
	 * Clamps the scroll to the strip so it never goes before page 0 or past the last page.
	 * Example: with pageCount 5 and width 1080, x is limited to 0..4320. In a mode other than 100
	 * or 101 the call has no effect.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (CacheFiles.currentMode == horizonCode) {
			// 边界 0 = 左 (pageCount - 1) * getWidth() = 右
			super.scrollTo(Math.max(0, Math.min(x, getWidth() * (pageCount - 1))), y);
		} else if (CacheFiles.currentMode == 101) {
			// 边界 0 = 上 (pageCount - 1) * getHeight() 下
			super.scrollTo(x, Math.max(0, Math.min(y, getHeight() * (pageCount - 1))));
		}
	}

	public boolean isPastCurrentPageX() {
		return getScrollX() > currentPage * getWidth();
	}

	public boolean isBeforeCurrentPageY() {
		return getScrollY() < getHeight() * currentPage;
	}

	/**
	 * Prepares the current page and both neighbours, then queues an immediate load of the current
	 * page.
	 */
	public void refreshPages() {
		// 当前页面
		prepareRender(currentPage);
		// 上一页
		prepareRender(currentPage - 1);
		// 下一页
		prepareRender(currentPage + 1);
		sendLoadMessage(currentPage);
	}

	/**
	 * When already on the last page currentPage is unchanged, so the scroll simply snaps back to
	 * it; onPageShown fires in either case. The other three paging methods work the same way.
	 */
	public void nextPageVertical() {
		if (currentPage < pageCount - 1) {
			currentPage++;
			showNextPage();
		}
		scrollToPageY(currentPage);
		onPageShown(currentPage);
	}

	public void previousPageHorizontal() {
		if (currentPage > 0) {
			currentPage--;
			showPreviousPage();
		}

		scrollToPageX(currentPage);
		onPageShown(currentPage);
	}

	public void nextPageHorizontal() {
		if (currentPage < pageCount - 1) {
			currentPage++;
			showNextPage();
		}
		scrollToPageX(currentPage);
		onPageShown(currentPage);
	}

	public void previousPageVertical() {
		if (currentPage > 0) {
			currentPage--;
			showPreviousPage();
		}
		scrollToPageY(currentPage);
		onPageShown(currentPage);
	}

	final RectF getPageBounds(final int n) {
		return ((PageView) getPageView(n)).getPageSize();
	}

	/**
	 * Adds the ring size before the modulo so the neighbour of page 0 resolves to a view. Example:
	 * page -1 gives (−1+3)%3 = 2, and page 4 gives 1.
	 */
	final View getPageView(final int number) {
		int position = (number + pageViews.size()) % pageViews.size();
		return pageViews.get(position);
	}

	final boolean isPageHidden(final int n) {
		return !((PageView) getPageView(n)).isFitToScreen();
	}

	/**
	 * Places the page at its own slot, number times the view's width or height. Pages outside
	 * 0..pageCount-1 are collapsed to an empty rectangle so their view draws nothing.
	 */
	private void layoutPage(final int number) {
		if (number >= 0 && number < pageCount) {
			if (CacheFiles.currentMode == horizonCode) {
				getPageView(number).layout(getWidth() * number, 0, getWidth() * (number + 1), getHeight());
			} else if (CacheFiles.currentMode == 101) {
				getPageView(number).layout(0, getHeight() * number, getWidth(), getHeight() * (number + 1));
			}
		} else {
			getPageView(number).layout(0, 0, 0, 0);
		}
	}

	/**
	 * Shows a cached preview first. If the page size is cached, the page is set up with its fitted
	 * rectangle; otherwise the size is requested, and only the page index is set until it arrives.
	 */
	private void prepareRender(final int number) {
		if (!isValidPage(number))
			return;

		restorePage(number);
		PointF size = pageSizes.getPointFByIndex(number);

		if (size == null) {
			pageSizes.loadNormalPageSize(number);
			((PageView) getPageView(number)).setPageIndex(number);
		} else {
			RectF f = getPageRect(size);
			((PageView) getPageView(number)).setupPage(number, f, size, getWidth(), getHeight());
		}
	}

	/**
	 * When no preview is cached, onPageSelected is called instead for the subclass to handle.
	 */
	final void restorePage(final int number) {
		SplitPageState s = patchCache.getBitmapByIndex(number, true);
		if (s != null) {
			((PageView) getPageView(number)).setPreview(s);
		} else {
			onPageSelected(number);
		}
	}

	/**
	 * Animates over 400 ms from the current scroll to the page's offset; there is no animation if
	 * the strip is already there.
	 */
	private void scrollToPageX(final int number) {
		if (getScrollX() != getWidth() * number) {
			int scrollDelta = number * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, scrollDelta, 0, 400);

			postInvalidate();
		}
	}

	private void scrollToPageY(final int number) {
		if (getScrollY() != getHeight() * number) {
			int scrollDelta = number * getHeight() - getScrollY();
			scroller.startScroll(0, getScrollY(), 0, scrollDelta, 400);

			postInvalidate();
		}
	}

	/**
	 * Clears the size and preview caches without their full flag and blanks the three ring views.
	 */
	public void invalidatePages() {
		pageSizes.clearData(false);
		patchCache.clearData(false);
		setPageVisible(currentPage, true);
		setPageVisible(currentPage - 1, true);
		setPageVisible(currentPage + 1, true);
	}

	/**
	 * Order matters: the page count is read from the core before the caches and tasks are cleared,
	 * and the layout request plus refreshPages rebuild the strip for the new page.
	 */
	public void setCurrentPage(final int currentPage) {
		fitPending = true;
		this.currentPage = currentPage;

		if (core != null) {
			pageCount = core.countPages();
		}

		cancelRenderTask();
		onZoomReset();
		invalidatePages();
		requestLayout();
		refreshPages();
	}

	@Override
	public void onPanUp(final int distance) {
		topEdgeHit = true;
	}

	@Override
	public void onPanDown(final int distance) {
		bottomEdgeHit = true;
	}

	@Override
	public void onTapEnd() {
		snapToCurrentPage();
	}

	/**
	 * Debounces loading during quick flips: the previously queued message is removed and a new one
	 * is posted 200 ms later, so only the last page settled on is loaded.
	 */
	public void scheduleLoad(final int number) {
		handler.removeMessages(0, Integer.valueOf(pendingPage));
		pendingPage = number;
		Message msg = handler.obtainMessage(0, Integer.valueOf(number));
		handler.sendMessageDelayed(msg, 200);
	}

	public void sendLoadMessage(final int number) {
		Message msg = handler.obtainMessage(0, Integer.valueOf(number));
		handler.sendMessage(msg);
	}

	public int getCurrentPageOffsetX() {
		return getWidth() * currentPage;
	}

	public void dispatchTouchToPage(final MotionEvent evt) {
		PageView v = (PageView) getPageView(currentPage);

		if (v != null && !eventDispatched) {
			v.saveTouch(evt);// 保存初始点的坐标位置
			eventDispatched = true;
		}
	}

	@Override
	public void onLinkTap(final LinkInfo link) {
		onLinkSelected(link);
	}

	@Override
	public void onRightEdgeTap() {
		nextPageHorizontal();
	}

	@Override
	public void onLeftEdgeTap() {
		previousPageHorizontal();
	}

	/**
	 * Skips pages outside the document and pages whose view is not fit to screen.
	 */
	public void renderPageIfVisible(final int i) {
		if (i < 0 || i > pageCount - 1)
			return;

		if (isPageHidden(i)) {
			return;
		}

		RectF s = getPageBounds(i);
		startRender(i, s);
	}

	public void setOrientation(final Orientation value) {
		orientation = value;
		requestLayout();
	}

	public void cancelRenderTask() {
		if (renderTask != null) {
			renderTask.cancel(true);
		}

		renderTask = null;
	}

	public void attachCore(MuPDFCore core, LoadPreviewBmp renderer) {
		this.core = core;
		patchCache = renderer;
		pageSizes = new LoadPageSize(core, new PageSizeCallback(this));
	}

	public void cancelLinkTask() {
		if (linkTask != null) {
			linkTask.cancel(true);
		}

		linkTask = null;
	}

	private void setPageVisible(final int n, final boolean visible) {
		PageView v = (PageView) getPageView(n);
		v.clearPage(visible);
	}

	/**
	 * A null or empty size starts no task, and any earlier render is cancelled either way.
	 * fitPending is cleared only when a render actually starts.
	 */
	public void startRender(final int number, final RectF size) {
		cancelRenderTask();

		if (size != null && !size.isEmpty()) {
			fitPending = false;
			renderTask = new PageRenderTask(this, number, size);
			renderTask.execute();
		}
	}

	/**
	 * Draws the whole page at the fitted size as a single patch whose origin is 0,0, so the bitmap
	 * matches pageRect. The bitmap is null once the core has been destroyed.
	 */
	protected BitmapHolder renderPageBitmap(final int num, final RectF pageRect, final MuPDFCore.Cookie cookie) {
		Bitmap bmp = drawPage(num, (int) pageRect.width(), (int) pageRect.height(), 0, 0, (int) pageRect.width(),
				(int) pageRect.height(), cookie);
		BitmapHolder p = new BitmapHolder();
		p.setBitmap(bmp);
		return p;
	}

	/**
	 * Same whole-page draw as renderPageBitmap, but into the holder's existing bitmap rather than
	 * a new one.
	 */
	protected BitmapHolder drawPageToBitmap(final BitmapHolder cp, final int num, final RectF pageRect, final MuPDFCore.Cookie cookie) {
		drawPageInto(cp.getBitmap(), num, (int) pageRect.width(), (int) pageRect.height(), 0, 0, (int) pageRect.width(),
				(int) pageRect.height(), cookie);
		Log.e("msg", "drawBitmap... page..." + pageRect);
		return cp;
	}

	protected Bitmap drawPage(int pageNo, int size_x, int size_y, int patch_x, int patch_y, int patch_width, int patch_height, MuPDFCore.Cookie cookie) {
		Bitmap bmp = null;
		if (null == core)
			return bmp;

		bmp = core.drawPage(pageNo, size_x, size_y, patch_x, patch_y, patch_width, patch_height, cookie);

		return bmp;
	}

	protected void drawPageInto(Bitmap bmp, int pageNo, int size_x, int size_y, int patch_x, int patch_y, int patch_width, int patch_height,
			MuPDFCore.Cookie cookie) {

		if (null == core)
			return;

		core.drawPageSynchrinized(pageNo, bmp, size_x, size_y, patch_x, patch_y, patch_width, patch_height, cookie);
	}

	public RectF getPageRect(final PointF pageSize) {
		RectF r = new RectF();
		Point p = computePageSize(pageSize);
		r.set(0, 0, p.x, p.y);
		return r;
	}

	/**
	 * Scales the page to fit the view while keeping its aspect ratio. Example: a 1080x1920 view
	 * and a 612x792 page give ratios 1.765 and 2.424, so the minimum yields 1080x1397. In mode 101
	 * in landscape only the width is fitted and the page is marked zoomed.
	 */
	private Point computePageSize(final PointF pageSize) {
		float ratio;

		if (CacheFiles.currentMode == 101 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ratio = getWidth() / pageSize.x;
			((PageView) getPageView(currentPage)).setZoomed(true);
		} else {
			ratio = Math.min(getWidth() / pageSize.x, getHeight() / pageSize.y);
			((PageView) getPageView(currentPage)).setZoomed(false);
		}

		return new Point((int) (pageSize.x * ratio), (int) (pageSize.y * ratio));
	}

	/**
	 * The patch task is kept in searchTask, so onZoomReset cancels it along with any earlier one.
	 */
	public void startPatchRender(final int number, final Rect r, final int block, final int blockSize) {
		resetNeighbourPages(number);
		cancelRenderTask();
		onZoomReset();
		searchTask = new PatchRenderTask(this, r, number, block, blockSize);
		searchTask.execute();
	}

	/**
	 * Only pages within one of the current page are applied, because further pages share ring
	 * views with pages that are on screen.
	 */
	public void setPatch(final int num, final SplitPageState state) {
		if (isNearCurrentPage(num)) {
			((PageView) getPageView(num)).setPreview(state);
		}
	}

	public void clearTasks() {
		invalidatePages();
		cancelRenderTask();
		onZoomReset();
		cancelLinkTask();
	}

	@Override
	public void onPanLeft(final int distance) {
		leftEdgeHit = true;
	}

	@Override
	public void onRegionChanged(final Rect region, final int block, final int blockSize, final int num) {
		startPatchRender(num, region, block, blockSize);
	}

	@Override
	public void onPanRight(final int distance) {
		rightEdgeHit = true;
	}

	@Override
	public void onCenterTap() {
		onPagesChanged();
	}

	@Override
	public void onZoomReset() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}

		searchTask = null;
	}

	public void dispatchToCurrentPage(final MotionEvent evt) {
		View v = getPageView(currentPage);

		if (v != null) {
			v.onTouchEvent(evt);
		}
	}

	/**
	 * Returns an array of nulls for an odd count. Otherwise rows is the floor of the square root
	 * and columns is number / rows; for example, 8 gives 2 and 4. For an 800x800 rect that makes
	 * cells 400 wide and 200 tall, where i steps along x, j steps along y, and the cell is stored
	 * at i * columns + j.
	 */
	public Rect[] splitRect(final Rect rect, final int number) {
		Rect[] splitted = new Rect[number];

		if (number % 2 != 0 || number <= 0) {
			return splitted;
		}

		int rows = (int) Math.sqrt(number);
		int columns = number / rows;

		int viewLeft = rect.left;
		int viewTop = rect.top;

		int vWidth = rect.right - viewLeft;
		int vHeight = rect.bottom - viewTop;
		int left, top, right, bottom;
		int l_height = vHeight / columns;
		int l_width = vWidth / rows;

		for (int i = 0; i < rows; i++) {

			for (int j = 0; j < columns; j++) {
				left = i * l_width + viewLeft;
				top = j * l_height + viewTop;
				right = left + l_width;
				bottom = top + l_height;

				splitted[i * columns + j] = new Rect(left, top, right, bottom);
			}
		}

		return splitted;
	}

	public void releaseHighlights(final List<PDFHDPageBean> highlights) {
		if (highlights == null)
			return;

		for (PDFHDPageBean p : highlights) {
			p.dropHDPageBean();
		}
	}

}
