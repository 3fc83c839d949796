/*
 * Implements a horizontal PDF pager built from three reusable PdfPageView children. Each page
 * index maps to a child by clamping it into range and taking it mod 3. The three views are laid
 * out as a window around centerIndex at x = width × page, and the group scrolls to currentPage ×
 * width. Touch drags move the content through scrollBy. On release, the fling velocity picks the
 * previous or next page, or the content snaps back. Page changes post messages 0–3 to a
 * PdfViewHandler, and scrollToPage animates through the Scroller, which computeScroll advances
 * frame by frame.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读控件
 **/
public class MyViewGroup extends ViewGroup {
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	public PdfScrollListener pageChangeListener;
	private int lastTouchX;
	private int lastTouchY;
	private PdfPageView leftPageView;
	private PdfPageView centerPageView;
	private PdfPageView rightPageView;
	/**
	 * The threshold is in pixels per second, because onTouchEvent computes velocity over 1000 ms.
	 */
	private final int flingThreshold = 150;
	int currentPage = 0;
	/**
	 * The count stays at 3 until setPageCount is called.
	 */
	private int pageCount = 3;
	/**
	 * This is the page shown by the middle of the three-view window. setCurrentPage keeps it
	 * between 1 and pageCount-2.
	 */
	private int centerIndex = 0;
	private long lastToastTime;
	/**
	 * The keys are the slots 0..2, and a page uses slot page % 3.
	 */
	private Map<Integer, PdfPageView> pageMap = new HashMap<Integer, PdfPageView>();
	// 维护的一个handler对象
	public Handler handler = new PdfViewHandler(MyViewGroup.this);

	public MyViewGroup(Context context) {
		super(context);
		// Only this constructor sets the gray background.
		setBackgroundColor(Color.GRAY);
		initPageViews(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageViews(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initPageViews(Context context) {
		scroller = new Scroller(context);
		// The FILL_PARENT params are overridden by the explicit positions set in onLayout.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		try {
			leftPageView = new PdfPageView(context);
			centerPageView = new PdfPageView(context);
			rightPageView = new PdfPageView(context);
			addView(leftPageView, layoutParams);
			addView(centerPageView, layoutParams);
			addView(rightPageView, layoutParams);
			// 存放的单个page视图
			pageMap.put(0, leftPageView);
			pageMap.put(1, centerPageView);
			pageMap.put(2, rightPageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示toast提示
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		// Toasts are limited to one per two seconds. For example, a toast at t=1000 blocks one at
		// t=2500 but allows one at t=3100.
		if (System.currentTimeMillis() - lastToastTime > 2000) {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			lastToastTime = System.currentTimeMillis();
		}
	}

	/**
	 * 根据页数获取视图
	 * 
	 * @param page
	 * @return
	 */
	final PdfPageView getPageView(int page) {
		// Out-of-range pages are clamped first. With pageCount 10, page -1 gives slot 0, page 4
		// gives slot 1 and page 12 becomes page 9, which gives slot 0.
		int pos = Math.max(0, Math.min(page, pageCount - 1));
		return pageMap.get(pos % 3);
	}

	/**
	 * 跳到指定页数
	 * 
	 * @param page
	 */
	private void scrollToPage(int page) {
		// 跳到指定页，先隐藏控制条
		PdfScrollListener listener = pageChangeListener;
		if (listener != null) {
			pageChangeListener.hideControls();
		}

		// For example, with width 480, page 2 and scrollX 900, the delta is 60 px, animated over
		// 400 ms. postInvalidate leads to computeScroll, which drives the animation.
		if (getScrollX() != getWidth() * page) {
			int delta = getWidth() * page - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, 400);
			postInvalidate();
		}
	}

	/**
	 * 当前页视图
	 * 
	 * @return
	 */
	private PdfPageView currentPageView() {
		return getPageView(currentPage);
	}

	/**
	 * 刷新page视图
	 */
	public final void refreshPages() {
		// With pageCount at least 3, these three consecutive pages fall in three distinct slots,
		// so all three views are cleared.
		getPageView(centerIndex).clear();
		getPageView(centerIndex - 1).clear();
		getPageView(centerIndex + 1).clear();
	}

	/**
	 * 设置当前显示页
	 * 
	 * @param index
	 */
	public final void setCurrentPage(int index) {
		// 设置统一页数
		currentPage = index;
		// 当设置页为第一页时，当前中间页为1，当为最后一页时，中间页是pagenum - 2
		if (currentPage == 0) {
			centerIndex = 1;
		} else if (currentPage == (pageCount - 1)) {
			centerIndex = pageCount - 2;
		} else {
			centerIndex = currentPage;
		}
		refreshPages();
		// 手动调用重绘方法
		onLayout(true, 0, 0, getWidth(), getTop());
	}

	/**
	 * 设置页数
	 * 
	 * @param cur
	 * @param total
	 */
	public final void setPageCount(int cur, int total) {
		// The count must be set before setCurrentPage, because both the centering and the clamping
		// read it.
		pageCount = total;
		setCurrentPage(cur);
	}

	/**
	 * 设置对应page下标的位图
	 * 
	 * @param bitmap
	 * @param index
	 */
	public final void setPageBitmap(Bitmap bitmap, int index) {
		getPageView(index).setBitmap(bitmap, index);
	}

	/**
	 * 设置对应位图在屏幕内的坐标
	 * 
	 * @param bitmap
	 * @param pageIndex
	 * @param rect
	 */
	public final void setPageBitmapRect(Bitmap bitmap, int pageIndex, Rect rect) {
		getPageView(pageIndex).setBitmapRect(bitmap, rect);
	}

	/**
	 * 设置渲染监听
	 * 
	 * @param listener
	 */
	public final void setRenderListener(PdfRenderListener listener) {
		// All three views share one render listener.
		leftPageView.setRenderListener(listener);
		centerPageView.setRenderListener(listener);
		rightPageView.setRenderListener(listener);
	}

	/**
	 * 设置滚动监听
	 * 
	 * @param listener
	 */
	public final void setScrollListener(PdfScrollListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * 刷新page视图内容
	 * 
	 * @param width
	 * @param height
	 */
	public final void refreshPageContent(int width, int height) {
		refreshPages();
		// The same three-page window is cleared and then refreshed at the new size.
		getPageView(centerIndex).refresh(width, height);
		getPageView(centerIndex - 1).refresh(width, height);
		getPageView(centerIndex + 1).refresh(width, height);
	}

	/**
	 * 当前页是否已经缩放
	 * 
	 * @return
	 */
	public final boolean isCurrentZoomed() {
		return currentPageView().isZoomed();
	}

	/**
	 * 判断当前page视图是否为空
	 * 
	 * @param page
	 * @return
	 */
	public final boolean isPageEmpty(int page) {
		if (getPageView(page).getBitmap() == null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前page视图的位图
	 * 
	 * @return
	 */
	public final Bitmap getCurrentBitmap() {
		// The zoomed bitmap is preferred when present; otherwise the plain page bitmap is
		// returned.
		return currentPageView().getZoomBitmap() == null ? currentPageView()
				.getBitmap() : currentPageView().getZoomBitmap();
	}

	@Override
	public void computeScroll() {
		// The offset stays true while the animation runs. Each frame scrolls and requests another
		// draw until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}

	}

	/**
	 * 释放当前page视图位图内存
	 */
	public final void recycleCurrentPage() {
		currentPageView().recycle();
	}

	/**
	 * 获取当前page
	 * 
	 * @return
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 下一页
	 */
	public final void nextPage() {
		// At the last page only a toast is shown, and scrollToPage below still snaps the content
		// back to the current page.
		if (currentPage >= pageCount - 1) {
			showToast("木有啦");
		} else {
			currentPage++;
			// 判断前一页和后一页是否在滑动过程中改变
			if (currentPage > 1 && currentPage < pageCount - 1) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
		scrollToPage(currentPage);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.out.println("[[[[]]]]]");
	}

	/**
	 * 回退到上一页
	 */
	public final void previousPage() {
		if (currentPage <= 0) {
			showToast("木有啦");
		} else {
			currentPage--;
			// With pageCount 10, moving from 5 to 4 sends 1, while moving from 9 to 8 or from 1 to
			// 0 sends 3.
			if (currentPage > 0 && currentPage < pageCount - 2) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(3);
			}
		}
		scrollToPage(currentPage);
	}

	/**
	 * 置空导致内存泄露的东西
	 */
	public final void releaseViews() {
		// This must be the last call on the pager, because pageMap becomes null and getPageView
		// then throws.
		pageMap.clear();
		pageChangeListener = null;
		velocityTracker = null;
		pageMap = null;
		leftPageView.release();
		centerPageView.release();
		rightPageView.release();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rtn_val = true;
		// On down, any running scroll animation is stopped and the start point is recorded; the
		// event itself is never intercepted.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = (int) ev.getX();
			lastTouchY = (int) ev.getY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			boolean isLandscapeOrientation = getWidth() > getHeight();
			// A move is claimed only when all of these hold: the listener reports controls not
			// hidden, a single finger moved more than 5 px horizontally, it did not also move more
			// than 5 px vertically in landscape, and the current page is unzoomed with a bitmap.
			// pageChangeListener must be set by this point.
			if (!pageChangeListener.isControlsHidden()
					&& !(isLandscapeOrientation && ev.getPointerCount() == 1 && Math
							.abs(ev.getY() - lastTouchY) > 5)
					&& ev.getPointerCount() == 1
					&& Math.abs(ev.getX() - lastTouchX) > 5
					&& !currentPageView().isZoomed() && !isPageEmpty(currentPage)) {
				return true;
			}
			// When the move is not claimed, the reference point moves here, so the next move is
			// measured from this position.
			lastTouchY = (int) ev.getY();
			lastTouchX = (int) ev.getX();
			break;
		}
		}
		rtn_val = super.onInterceptTouchEvent(ev);
		return rtn_val;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			int childLeft = 0;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					int childWidth = child.getMeasuredWidth();
					child.layout(
							childLeft,
							0,
							childLeft + childWidth,
							child.getMeasuredHeight());
					childLeft += childWidth;
				}
			}

			if (currentPage >= 0) {
				// For example, with width 480 and centerIndex 5, page 4 is laid at 1920..2400,
				// page 5 at 2400..2880 and page 6 at 2880..3360, and the group then scrolls to
				// currentPage × 480.
				getPageView(centerIndex)
						.layout(getWidth() * centerIndex, 0,
								getWidth() * (centerIndex + 1), getHeight());
				getPageView(centerIndex + 1).layout(
						getWidth() * (centerIndex + 1), 0,
						getWidth() * (centerIndex + 2), getHeight());
				getPageView(centerIndex - 1).layout(
						getWidth() * (centerIndex - 1), 0,
						getWidth() * centerIndex, getHeight());
				scrollTo(currentPage * getWidth(), 0);
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own specs, so every page view is sized as large as the
			// group.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained lazily here and recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		// The action is not masked, so multi-touch actions that carry a pointer index match no
		// case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when the finger moves left, which scrolls toward the next
			// page.
			int deltaX = (int) (lastTouchX - event.getX());
			scrollBy(deltaX, 0);
			lastTouchX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int xVelocity = (int) velocityTracker.getXVelocity();
			// A positive velocity means a rightward swipe, which goes back one page, but only if
			// that page has a bitmap. Otherwise the content snaps back to the current page.
			if (xVelocity > flingThreshold && !isPageEmpty(currentPage - 1)) {
				previousPage();
			} else if (xVelocity < -flingThreshold
					&& !isPageEmpty(currentPage + 1)) {
				nextPage();
			} else {
				scrollToPage(currentPage);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Every event is consumed, so touches never pass to views beneath this group.
		return true;
	}

	@Override
	public void scrollBy(int x, int y) {
		// Drags are ignored while scrollX sits exactly at the first or the last page. With
		// pageCount 10 and width 480, those positions are 0 and 4320.
		if (getScrollX() == 0 || getScrollX() == ((pageCount - 1) * getWidth())) {// 处于首页或末页位置时不能滚动
		} else {
			super.scrollBy(x, y);
		}
	}
}
