/*
 * Shows a horizontally paged reader that reuses three WebLayout children for any number of pages,
 * with each page mapped to a child slot by its index modulo three. Subclasses supply content
 * through the abstract callbacks. The view asks them to attach, recycle, select or report
 * readiness of pages as the current page moves, and they answer through setPageData and
 * setPageStatus. Horizontal drags are intercepted from the children and follow the finger. On
 * release the view flings to a neighbour page or snaps back, while a Scroller animates scrollX
 * toward that page's offset.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bratevel.mobilefordooland.reader.R;

public abstract class WebGroupView extends ViewGroup {

	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	/**
	 * Decides both whether touches are taken from the children and what onTouchEvent returns.
	 */
	private int dragState = STATE_IDLE;
	/**
	 * Three slots keyed 0 to 2, filled once in createPageViews; pages whose indices differ by a
	 * multiple of three share a slot.
	 */
	private SparseArray<WebLayout> layouts = new SparseArray<>();

	private int currentPage = 0;

	private int pageCount = 0;
	public static int sPageCounter = 0;

	/**
	 * Extra pixels added to the view width when computing page offsets.
	 */
	private int pageSpacing = 2;

	private Scroller scroller;
	private float lastTouchX;
	/**
	 * Fling threshold in pixels per second, the unit passed to computeCurrentVelocity.
	 */
	private static final int MIN_FLING_VELOCITY = 300;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;

	// 页面加载错误的重试接口
	public static interface OnReloadListener {
		void onReload();
	}

	public WebGroupView(Context context) {
		this(context, null);
	}

	// 真正加载某页面的回调
	public abstract void onPageAttach(int position);

	// 某页面不再用,需释放掉资源的回调
	public abstract void onPageRecycle(int position);

	// 页面加载完成会失败的回调
	public abstract void onPageReadyChanged(int position, boolean isReady);

	// 某页面被切换进来时的回调(无论该页面是否加载过)
	public abstract void onPageSelected(int position);

	// 当前页前进至后一页
	private void shiftPagesForward() {
		// Runs after the index has advanced, so the page two behind is released; it shares a slot
		// with the new next page, e.g. moving from 3 to 4 recycles page 2 and reuses slot 2 for
		// page 5.
		onPageRecycle(currentPage - 2);
		// Clears the reused slot's load state before it is positioned and attached.
		setPageStatus(null, currentPage + 1);
		layoutPage(currentPage + 1);
		// Past the last page the slot is not attached and stays collapsed by layoutPage.
		if (currentPage + 1 < pageCount) {
			onPageAttach(currentPage + 1);
		}

		onPageReadyChanged(currentPage, !isPageEmpty(currentPage));
		onPageSelected(currentPage);
	}

	// 当前页后退至前一页
	private void shiftPagesBackward() {
		// Mirror of the forward shift: moving from 4 to 3 recycles page 5 and reuses slot 2 for
		// page 2.
		onPageRecycle(currentPage + 2);
		setPageStatus(null, currentPage - 1);
		layoutPage(currentPage - 1);
		if (currentPage - 1 > -1) {
			onPageAttach(currentPage - 1);
		}

		onPageReadyChanged(currentPage, !isPageEmpty(currentPage));
		onPageSelected(currentPage);
	}

	// 创建页面视图
	private void createPageViews() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each inflated root must be a WebLayout or the cast fails; all three share one set of
		// match-parent params.
		WebLayout w1 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		WebLayout w2 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		WebLayout w3 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		layouts.put(0, w1);
		layouts.put(1, w2);
		layouts.put(2, w3);

		addView(layouts.get(0), lp);
		addView(layouts.get(1), lp);
		addView(layouts.get(2), lp);

		setBackgroundColor(Color.BLACK);
	}

	// 回弹至当前页
	private void snapToCurrentPage() {
		scrollToPage(currentPage);
	}

	// 数据设置
	public void setPagination(int position, int totalPage) {
		currentPage = position;
		pageCount = totalPage;
		// Relayout is needed because page offsets and which slots are collapsed depend on the new
		// position and count.
		requestLayout();
		refreshPages();
	}

	public void setPageData(String html, int page) {
		// Data for a page outside current plus or minus one lands in a slot that one of those
		// three pages is using.
		getPageView(page).loadHtml(html);
	}

	public boolean isPageEmpty(int page) {
		return getPageView(page) == null;
	}

	@Override
	public void computeScroll() {
		// Each frame moves scrollX to the interpolated position and asks for another frame until
		// the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	// 显示前一页
	public void showPrevious() {
		// At the first page the index stays put and the animation below just returns to its
		// offset, acting as a snap back.
		if (currentPage > 0) {
			currentPage--;

			shiftPagesBackward();
		}
		scrollToPage(currentPage);
	}

	// 显示下一页
	public void showNext() {
		if (currentPage < pageCount - 1) {
			currentPage++;

			shiftPagesForward();
		}
		scrollToPage(currentPage);
	}

	public void refreshPages() {
		// Selection is reported before the current page and its existing neighbours are asked to
		// load.
		onPageSelected(currentPage);
		onPageAttach(currentPage);
		if (currentPage - 1 > -1) {
			onPageAttach(currentPage - 1);
		}
		if (currentPage + 1 < pageCount) {
			onPageAttach(currentPage + 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;

		final int action = ev.getAction();
		lastTouchX = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			dragState = STATE_IDLE;

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Distances are measured from the down point, so slow drift accumulates.
			int px = (int) Math.abs(downX - ev.getX());
			int py = (int) Math.abs(downY - ev.getY());
			// Vertical movement past the slop, or more vertical than horizontal movement, leaves
			// the touch to the children; e.g. with a slop of 16, moving 30 px sideways and 10 px
			// down starts a drag.
			if (py > touchSlop || py > px) {
				dragState = STATE_IDLE;
			} else if (px > py && px > touchSlop) {
				dragState = STATE_DRAGGING;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			dragState = STATE_IDLE;
			// Releasing without a drag still animates back to the current page offset.
			snapToCurrentPage();
			break;
		}
		}

		// Once dragging, the rest of the gesture goes to onTouchEvent.
		intercept = (dragState != STATE_IDLE);

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cc = getChildCount();
		int childLeft = 0;
		// Children are first placed side by side at their measured widths, then the slots in use
		// are repositioned by page below.
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		// Consecutive indices map to three different slots, so each child gets one of these
		// placements.
		layoutPage(currentPage - 1);
		layoutPage(currentPage);
		layoutPage(currentPage + 1);

		// Jumps without animation so the current page fills the view after layout.
		scrollTo(getPageOffset(currentPage), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Offsets scale with width, so a resize must realign scrollX to the current page.
		scrollTo(getPageOffset(currentPage), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// A touch during an animation stops it, so the finger takes over from the current
			// scroll position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A rightward finger move gives a negative delta and scrolls toward the previous page;
			// the scroll is not clamped at the ends.
			int deltaPixel = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaPixel, 0);

			break;
		}
		case MotionEvent.ACTION_UP: {
			final VelocityTracker tracker = velocityTracker;
			// A positive velocity means a rightward swipe and goes back a page, e.g. 500 shows the
			// previous page while 200 only snaps back.
			tracker.computeCurrentVelocity(1000);
			final int xVelocity = (int) tracker.getXVelocity();

			if (xVelocity > MIN_FLING_VELOCITY) {
				showPrevious();
			} else if (xVelocity < -MIN_FLING_VELOCITY) {
				showNext();
			} else {
				snapToCurrentPage();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			dragState = STATE_IDLE;

			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			dragState = STATE_IDLE;
			break;
		}
		}

		return dragState != STATE_IDLE;
	}

	public WebGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		scroller = new Scroller(context);
		// Distance a touch may move before it counts as a drag, scaled for screen density.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// The slots are created here so they exist before any paging call uses getPageView.
		createPageViews();
	}

	public int getPageIndex() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageOffset(int page) {
		// Page n starts n widths plus n spacings from the left, e.g. a width of 1080 puts page 3
		// at 3246.
		return (getWidth() + pageSpacing) * page;
	}

	public void setPageStatus(String status, int page) {
		// 1.设置页面状态
		getPageView(page).setLoadState(status);
		// 2.设置重试事件
		getPageView(page).setReloadListener(new PageReloadListener(this, page));

		// A non-empty status on the current page reports it ready; a null status, as used when a
		// slot is reused, reports nothing.
		if (page == currentPage && !TextUtils.isEmpty(status)) {
			onPageReadyChanged(page, true);
		}
	}

	private void layoutPage(int page) {
		// A page spans from its offset to the next page's, one spacing wider than the view;
		// out-of-range pages such as -1 or pageCount get a zero-size box.
		if (page >= 0 && page < pageCount) {
			getPageView(page).layout(getPageOffset(page), 0,
					getPageOffset(page + 1), getHeight());
		} else {
			getPageView(page).layout(0, 0, 0, 0);
		}
	}

	private void scrollToPage(int page) {
		int x = getScrollX();
		int delta = getPageOffset(page) - x;
		// Animates over 400 ms from the present scrollX, wherever a drag left it.
		scroller.startScroll(x, 0, delta, 0, 400);

		postInvalidate();
	}

	private WebLayout getPageView(int page) {
		// Adding three maps page -1 to slot 2 and page -2 to slot 1, while page 7 maps to slot 1.
		int index = (page + 3) % 3;
		return layouts.get(index);
	}

	public int getCurrentPage() {
		return currentPage;
	}

}
