/*
 * Shows a paged PDF reader built from three PDFReaderView children that are reused in a ring, so
 * only the current page and its two neighbours are ever bound. Swipes scroll the group
 * horizontally or vertically and snap to a page. When a child is zoomed, it reports reaching an
 * edge through the IRedraw callbacks before the group takes over the drag. Page loading runs
 * through MuPDFCore in stages: page size, then preview bitmap, then a delayed full-page bitmap,
 * then high-resolution tiles on request. setMuPDFCore must run before openPage, because openPage
 * reads the core and the two loaders.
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

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.ILoadPageSize;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPageSize;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply page display, the empty view, menu toggling, link handling and task
 * cancellation. This class owns scrolling, child recycling and the bitmap tasks.
 */
public abstract class PDFViewGroup extends ViewGroup implements
		PDFReaderView.IRedraw {

	private final static String TAG = "PDFViewGroup";
	
	public static enum PageDirection {
		Vertical, Horizon
	}

	private Scroller mScroller;
	/**
	 * Compared against VelocityTracker output computed per 1000 ms, so the unit is pixels per
	 * second.
	 */
	private final int SNAP_VELOCITY = 100;
	private VelocityTracker velocityTracker;

	/**
	 * Index of the page being shown; the page's child is laid out at mCurScreen times the view
	 * width (or height).
	 */
	private int mCurScreen = 0;
	/**
	 * Stays 1 until openPage reads core.countPages(), so scrollTo clamps every offset to 0 before
	 * a document is opened.
	 */
	private int total = 1;
	/**
	 * Ring of three children keyed 0 to 2; getView maps any page index onto one of these keys.
	 */
	private SparseArray<View> mapView = new SparseArray<View>(3);
	/**
	 * Last index passed to loadNormalBitmap; removeMessage uses it as the message object to
	 * remove.
	 */
	private int oldPage = 0;

	/**
	 * The four move flags are set by the current child through the IRedraw callbacks when it can
	 * pan no further. They are read during the drag and cleared on ACTION_UP.
	 */
	private boolean isMoveLeft = false;
	private boolean isMoveRight = false;
	private boolean isMoveTop = false;
	private boolean isMoveBottom = false;

	private MuPDFCore core;
	/**
	 * Created lazily in a task's onPreExecute and shared by every render call; onExit aborts and
	 * destroys it.
	 */
	private MuPDFCore.Cookie cookie;
	private LoadPageSize lpage;
	private LoadPreviewBmp lbmp;

	// handler task
	private AsyncTask<Void, Void, PDFBitmapHolder> mDrawEntire;
	private AsyncTask<Void, Void, List<PDFHDPageBean>> mDrawHdEntire;
	private AsyncTask<Void, Void, LinkInfo[]> mGetLinkInfo; // 获取链接的异步任务

	private PageDirection pageDirection;
	protected LinkInfo[] mLinks;// 链接数组

	public PDFViewGroup(Context context) {
		super(context);
		init(context);
	}

	private int orientation = Configuration.ORIENTATION_PORTRAIT;// 方向

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public PageDirection getPageDirection() {
		return pageDirection;
	}

	public void setPageDirection(PageDirection pageDirection) {
		this.pageDirection = pageDirection;
		requestLayout();
	}

	public void setMuPDFCore(MuPDFCore core, LoadPreviewBmp lbmp) {
		this.core = core;
		this.lbmp = lbmp;
		// When an asynchronously measured page size arrives, setPageSize runs again for that page
		// and this time finds the size cached.
		lpage = new LoadPageSize(core, new ILoadPageSize() {

			@Override
			public void notificationLoadComplete(int position, PointF pointf) {
				setPageSize(position);
			}
		});
	}

	/**
	 * Accepts only pages within one of the current page, because only three children exist. For
	 * example, with mCurScreen 5, pages 4, 5 and 6 pass, while 7 fails since |5-7| = 2.
	 */
	private boolean checkValidate(int page) {
		int temp = mCurScreen - page;
		return Math.abs(temp) < 2;
	}

	private boolean checkPageOk(int page) {
		return page > -1 && page < total;
	}

	/**
	 * Children are added in order left, centre, right. onLayout first places them in this order,
	 * then moves them to their page slots.
	 */
	private void init(Context context) {
		pageDirection = PageDirection.Horizon;
		mScroller = new Scroller(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PDFReaderView leftView = new PDFReaderView(context);
		PDFReaderView centerView = new PDFReaderView(context);
		PDFReaderView rightView = new PDFReaderView(context);
		addView(leftView, lp);
		addView(centerView, lp);
		addView(rightView, lp);
		mapView.put(0, leftView);
		mapView.put(1, centerView);
		mapView.put(2, rightView);
		leftView.setIRedraw(this);
		centerView.setIRedraw(this);
		rightView.setIRedraw(this);
	}

	/**
	 * Cancels every pending task and resets lastLoadPage so startLoadTask will not skip the
	 * requested page. A page past the end falls back to page 0. The three children are then
	 * cleared and rebound.
	 */
	public void openPage(final int page) {
		cancelTask();
		// -100 can never equal a page index, so the next startLoadTask call always runs.
		lastLoadPage = -100;
		mCurScreen = page;
		total = core.countPages();
		if (mCurScreen > total - 1) {
			mCurScreen = 0;
		}
		Log.d(TAG, "cancelLoadNormal openPage****");
		cancelLoadNormal();
		cancelLoadHd();
		clearAllViewData();
		requestLayout();
		loadPage();
	}

	public void clearAllViewData() {
		lpage.clearData(false);
		lbmp.clearData(false);
		clearData(mCurScreen, true);
		clearData(mCurScreen - 1, true);
		clearData(mCurScreen + 1, true);
	}

	/**
	 * The current page is sized first; setPageSize silently ignores neighbours outside 0..total-1,
	 * such as page -1.
	 */
	public void loadPage() {
		setPageSize(mCurScreen);// 当前页加载
		setPageSize(mCurScreen - 1);// 加载上一页
		setPageSize(mCurScreen + 1);
		showPage(mCurScreen);
	}

	/**
	 * After mCurScreen has dropped from c to c-1, page c-2 maps to the same child as old page c+1.
	 * That child is cleared, moved to its new slot and rebound.
	 */
	private void handlerPrevious() {
		clearData(mCurScreen - 1, false);
		layoutView(mCurScreen - 1);
		setPageSize(mCurScreen - 1);
	}

	/**
	 * Mirror of handlerPrevious: page c+2 reuses the child that held old page c-1.
	 */
	private void handlerNext() {
		clearData(mCurScreen + 1, false);
		layoutView(mCurScreen + 1);
		setPageSize(mCurScreen + 1);
	}

	private void loadBitmap() {
		cancelLoadHd();
		loadNormalBitmap(mCurScreen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The base result is kept unless the gesture qualifies as a page drag.
		isIntercept = super.onInterceptTouchEvent(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			stopScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			switch (pageDirection) {
			case Horizon:
				// lastX is reset whenever the test fails, so the 5-pixel threshold applies to the
				// movement since the previous move event, not since ACTION_DOWN. A zoomed or
				// multi-touch gesture is never taken unless the child has flagged an edge.
				if (!isMoveLeft && !isMoveRight) {
					if (!getZoom() && ev.getPointerCount() == 1
							&& Math.abs(ev.getX() - lastX) > 5f) {
						isIntercept = true;
					} else {
						lastX = (int) ev.getX();
					}
				} else {
					isIntercept = true;
				}
				break;
			case Vertical:
				if (!isMoveTop && !isMoveBottom) {
					if (!getZoom() && ev.getPointerCount() == 1
							&& Math.abs(ev.getY() - lastY) > 5f) {
						isIntercept = true;
					} else {
						lastY = (int) ev.getY();
					}
				} else {
					isIntercept = true;
				}
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lets setViewLastXY hand the child its start point again on the next gesture.
			isSetLastX = false;
			// A zoomed page may have been dragged partly off its slot, so it is snapped back to
			// its page origin.
			if (getZoom()) {
				moveSelt();
			}
			break;
		}
		return isIntercept;
	}

	public boolean getZoom() {
		PDFReaderView view = (PDFReaderView) getView(mCurScreen);
		return view.isZoom();
	}

	private int lastX, lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first event of a gesture and recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dx means the finger moved left, which scrolls the content toward the next
			// page.
			float dx = lastX - event.getX();
			float dy = lastY - event.getY();
			switch (pageDirection) {
			case Horizon:
				// The child is at its edge. If the group is already offset toward the previous
				// page, that offset is undone first, without passing the page origin.
				if (isMoveLeft && dx > 0) {
					// moveLeft
					if (isCanMoveLeft()) {
						// For example, with width 1000, page 2, scrollX 1950 and dx 80, the result
						// is min(80, 50) = 50, which stops exactly at 2000.
						int minDx = (int) Math.min(dx, getLocalX()
								- getScrollX());
						scrollBy(minDx, 0);
						isHandlerByChild = false;
					} else {
						// 画布没有移动,传递给子view
						setViewLastXY(event);
						handlerTouch(event);
						isHandlerByChild = true;
					}
				} else if (isMoveRight && dx < 0) {
					// moveRight
					if (isCanMoveRight()) {
						// For example, with scrollX 2030 and dx -80, the result is max(-80, -30) =
						// -30, which lands on the 2000 origin.
						int maxDx = (int) Math.max(dx, getLocalX()
								- getScrollX());
						scrollBy(maxDx, 0);
						isHandlerByChild = false;
					} else {
						// 画布没有移动,传递给子view
						setViewLastXY(event);
						isHandlerByChild = true;
						handlerTouch(event);
					}
				} else {
					// Plain page drag. Only this branch advances lastX; the edge branches above
					// measure from the last plain-drag position.
					scrollBy((int) dx, 0);
					lastX = (int) event.getX();
				}
				break;
			case Vertical:
				if (isMoveTop && dy > 0) {
					// moveTop
					if (isCanMoveTop()) {
						int minDy = (int) Math.min(dy, getLocalY()
								- getScrollY());
						scrollBy(0, minDy);
						isHandlerByChild = false;
					} else {
						// 画布没有移动,传递给子view
						setViewLastXY(event);
						handlerTouch(event);
						isHandlerByChild = true;
					}
				} else if (isMoveBottom && dy < 0) {
					// moveBottom
					if (isCanMoveBottom()) {
						int maxDy = (int) Math.max(dy, getLocalY()
								- getScrollY());
						scrollBy(0, maxDy);
						isHandlerByChild = false;
					} else {
						// 画布没有移动,传递给子view
						setViewLastXY(event);
						isHandlerByChild = true;
						handlerTouch(event);
					}
				} else {
					scrollBy(0, (int) dy);
					lastY = (int) event.getY();
				}
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			// A positive x velocity means the finger moved right, which leads to moveLeft and the
			// previous page.
			velocityTracker.computeCurrentVelocity(1000);
			switch (pageDirection) {
			case Horizon:
				float xVelocity = velocityTracker.getXVelocity();
				// Distance from the current page origin; a fling must cover more than a tenth of
				// the width, for example over 108 px on a 1080-pixel view. The vertical case uses
				// a twentieth of the height.
				int comeToLeft = (int) Math.abs(getScrollX() - getLocalX());
				// The child consumed the drag, so it receives ACTION_UP and the group snaps back
				// to its slot.
				if (isHandlerByChild) {
					handlerTouch(event);
					moveSelt();
				} else {
					if (xVelocity > SNAP_VELOCITY && comeToLeft > getWidth() / 10) {
						moveLeft();
						if (getZoom()) {
							// 若为缩放状态，则传递给子view
							handlerTouch(event);
						}
					} else if (xVelocity < -SNAP_VELOCITY
							&& comeToLeft > getWidth() / 10) {
						moveRight();
						if (getZoom()) {
							// 若为缩放状态，则传递给子view
							handlerTouch(event);
						}
					} else {
						// Too slow or too short: the group snaps back, and a child that had
						// reported an edge still gets the ACTION_UP.
						moveSelt();
						if (isMoveLeft || isMoveRight) {
							handlerTouch(event);
						}
					}
				}
				break;
			case Vertical:
				float yVelocity = velocityTracker.getYVelocity();
				int comeToTop = (int) Math.abs(getScrollY() - getLocalY());
				if (isHandlerByChild) {
					handlerTouch(event);
					moveSelt();
				} else {
					if (yVelocity > SNAP_VELOCITY && comeToTop > getHeight() / 20) {
						moveTop();
						if (getZoom()) {
							// 若为缩放状态，则传递给子view
							handlerTouch(event);
						}
					} else if (yVelocity < -SNAP_VELOCITY
							&& comeToTop > getHeight() / 20) {
						moveBottom();
						if (getZoom()) {
							// 若为缩放状态，则传递给子view
							handlerTouch(event);
						}
					} else {
						moveSelt();
						if (isMoveTop || isMoveBottom) { // 在边界的翻页
							handlerTouch(event);
						}
					}
				}
				break;
			}
			// All per-gesture state is reset so the next ACTION_DOWN starts clean.
			isHandlerByChild = false;
			isMoveLeft = false;
			isMoveRight = false;
			isMoveTop = false;
			isMoveBottom = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}

		return true;
	}

	/**
	 * Clamps along the paging axis to [0, size*(total-1)]. For example, with width 1000 and 5
	 * pages, x is clamped to 0..4000. Scroller animation also passes through this method.
	 */
	public void scrollTo(int x, int y) {
		switch (pageDirection) {
		case Horizon:
			x = Math.max(0, Math.min(x, getWidth() * (total - 1)));
			super.scrollTo(x, y);
			break;
		case Vertical:
			y = Math.max(0, Math.min(y, getHeight() * (total - 1)));
			super.scrollTo(x, y);
			break;
		}
	}

	private boolean isHandlerByChild;
	private boolean isSetLastX;

	/**
	 * Sends only the first handed-off event of a gesture, so the child learns where its own drag
	 * begins.
	 */
	public void setViewLastXY(MotionEvent event) {
		PDFReaderView view = (PDFReaderView) getView(mCurScreen);
		if (view != null) {
			if (!isSetLastX) {
				view.setLastPoint(event);
				isSetLastX = true;
			}
		}
	}

	public void handlerTouch(MotionEvent event) {
		final View view = getView(mCurScreen);
		if (view != null) {
			view.onTouchEvent(event);
		}
	}

	public int getMCurScreen() {
		return mCurScreen;
	}

	public int getLocalX() {
		return getWidth() * mCurScreen;
	}

	public int getLocalY() {
		return getHeight() * mCurScreen;
	}

	/**
	 * True while the group is scrolled before the current page origin, meaning part of the
	 * previous page is visible.
	 */
	public boolean isCanMoveLeft() {
		return getScrollX() < getWidth() * (mCurScreen);
	}

	public boolean isCanMoveRight() {
		return getScrollX() > mCurScreen * getWidth();
	}

	public boolean isCanMoveTop() {
		return getScrollY() < getHeight() * (mCurScreen);
	}

	public boolean isCanMoveBottom() {
		return getScrollY() > mCurScreen * getHeight();
	}

	private boolean isIntercept;

	public abstract void notifyLoadBottomPreview(int page);

	public abstract void showPage(int page);

	public abstract void hideEmpty(boolean isShow);

	public abstract void cancelTask();

	/**
	 * Message 0 carries a page index. The page loads only if it is still current and its view's
	 * isLoad() returns true, so stale delayed requests are dropped.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int index = (Integer) msg.obj;
				if (index == mCurScreen && isCheckCurrPageViewIsEmp(index)) {
					startLoadTask(index, getRectF(index));
				}
				break;
			}
		}
	};

	private int lastLoadPage = -100;

	public void removeMessage() {
		myHandler.removeMessages(0, oldPage);
	}

	/**
	 * Unlike loadNormalBitmap, this sends immediately and does not remove earlier pending
	 * messages.
	 */
	public void loadNormalBitmapNow(int index) {
		Message msg = myHandler.obtainMessage(0, index);
		myHandler.sendMessage(msg);
		Log.d(TAG, "startLoadTask loadNormalBitmapNow ");
	}

	/**
	 * Debounces loading. Each call drops any pending load and waits 400 ms, so rapid page turns
	 * load only the page where the user stopped.
	 */
	public void loadNormalBitmap(int index) {
		myHandler.removeMessages(0);
		oldPage = index;
		myHandler.sendMessageDelayed(Message.obtain(myHandler, 0, index), 400);
	}

	private boolean isCheckCurrPageViewIsEmp(int curPage) {
		PDFReaderView view = (PDFReaderView) getView(curPage);
		return view.isLoad();
	}

	private void clearData(int curPage, boolean force) {
		PDFReaderView view = (PDFReaderView) getView(curPage);
		view.clearData(force);
	}

	/**
	 * Animates back to the current page origin on the active axis.
	 */
	private void moveSelt() {
		switch (pageDirection) {
		case Horizon:
			startAnimation(mCurScreen);
			break;
		case Vertical:
			startAnimationY(mCurScreen);
			break;
		}
	}

	/**
	 * At the last page the index is unchanged, but the group still snaps back and showPage runs.
	 * The new current page is rebound before the far neighbour is recycled.
	 */
	public void moveRight() {
		if (mCurScreen < total - 1) {
			mCurScreen++;
			cancelTask();
			setPageSize(mCurScreen);
			handlerNext();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	public void moveLeft() {
		if (mCurScreen > 0) {
			mCurScreen--;
			cancelTask();
			setPageSize(mCurScreen);
			handlerPrevious();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/**
	 * This method differs from the others in two ways. The animation and showPage run before the
	 * pages are rebound. At page 0 it only snaps back and does not call showPage.
	 */
	public void moveTop() {
		if (mCurScreen > 0) {
			mCurScreen -= 1;
			startAnimationY(mCurScreen);
			showPage(mCurScreen);
			cancelTask();
			handlerPrevious();
			setPageSize(mCurScreen);
		} else {
			startAnimationY(mCurScreen);
		}
	}

	public void moveBottom() {
		if (mCurScreen < total - 1) {
			mCurScreen += 1;
			cancelTask();
			setPageSize(mCurScreen);
			handlerNext();
		}
		startAnimationY(mCurScreen);
		showPage(mCurScreen);
	}

	/**
	 * For example, with scrollX 1800, page 2 and width 1000, delta is 200, animated over 400 ms.
	 */
	private void startAnimation(int page) {
		if (getScrollX() != getWidth() * page) {
			int delta = getWidth() * page - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 400);
			postInvalidate();
		}
	}

	private void startAnimationY(int page) {
		if (getScrollY() != getHeight() * page) {
			int delta = getHeight() * page - getScrollY();
			mScroller.startScroll(0, getScrollY(), 0, delta, 400);
			postInvalidate();
		}
	}

	/**
	 * Called during drawing; each frame applies the scroller's position through the clamping
	 * scrollTo until the animation ends.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private void stopScroller() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	/**
	 * When the size is not cached, an async measure is requested and a loading view is shown; the
	 * LoadPageSize callback re-enters this method. When the size is cached, the page is bound at
	 * the view-width scale and its preview is attached.
	 */
	private void setPageSize(int index) {
		if (checkPageOk(index) && checkValidate(index)) {
			PointF size = lpage.getPointFByIndex(index);
			if (size == null) {
				lpage.loadNormalPageSize(index);
				setLoadingView(index);
			} else {
				RectF rf = getPageRectF(size);
				PDFReaderView view = (PDFReaderView) getView(index);
				view.setPage(index, rf, size, getWidth(), getHeight());
				setPreviewBmpToView(index);
			}
		}
	}

	private RectF getRectF(int index) {
		PDFReaderView view = (PDFReaderView) getView(index);
		RectF rf = view.getPageRectF();
		return rf;
	}

	/**
	 * A cached preview is attached immediately, and for the current page the full bitmap load is
	 * scheduled. Otherwise the loader is asked to produce one, and setPreviewBmToReaderView
	 * accepts it later.
	 */
	private void setPreviewBmpToView(int page) {// 加载预览图
		PDFPVPageBean pb = lbmp.getBitmapByIndex(page, true);
		if (pb != null) {
			((PDFReaderView) getView(page)).setPreviewPDFPVBmp(pb);
			// 若为当前页的预览图，则开始加载页面位图
			if (page == mCurScreen) {
				loadBitmap();
			}
			notifyLoadBottomPreview(page);
		} else {
			lbmp.loadBmp(page, null);
		}

	}

	private void setLoadingView(int page) {
		hideEmpty(false);
		((PDFReaderView) getView(page)).setLoadingView(getWidth(), getHeight());
	}

	/**
	 * A preview bean is accepted only when getLeftBh() is non-null; anything else triggers a new
	 * preview load.
	 */
	public void setPreviewBmToReaderView(int page, PDFPVPageBean previewBean) {
		if (checkValidate(page)) {
			if (previewBean != null && previewBean.getLeftBh() != null) {
				((PDFReaderView) getView(page))
						.setPreviewPDFPVBmp(previewBean);
				if (mCurScreen == page) {
					loadBitmap();
				}
				notifyLoadBottomPreview(page);
			} else {
				lbmp.loadBmp(page, null);
			}
		}
	}

	/**
	 * (i + 3) % 3 gives, for example, -1 -> 2, 4 -> 1 and 5 -> 2; the added size keeps results
	 * non-negative for any i >= -3.
	 */
	private View getView(int i) {
		i = (i + mapView.size()) % mapView.size();// 三个子view循环复用
		return mapView.get(i);
	}

	/**
	 * Repeated requests for the same page are ignored until openPage resets lastLoadPage. A
	 * missing or empty target rect sends the page back through setPageSize instead of rendering.
	 */
	public void startLoadTask(final int page, final RectF size) {
		if (lastLoadPage == page) {
			Log.d(TAG, "startLoadTask lastLoadPage = page =" + lastLoadPage);
			return;
		}
		if (size == null || size.isEmpty()) {
			Log.d(TAG, "cancelLoadTask page = " + page);
			setPageSize(page);
			return;
		}
		cancelLoadNormal();
		Log.d(TAG, "startLoadTask page = " + page);
		lastLoadPage = page;
		mDrawEntire = new AsyncTask<Void, Void, PDFBitmapHolder>() {

			@Override
			protected PDFBitmapHolder doInBackground(Void... params) {
				PDFBitmapHolder holder;
				// The background render holds the group's monitor for its whole duration.
				synchronized (PDFViewGroup.this) {
					Log.d(TAG, "startLoadTask doInBackground page = " + page);
					if (isCancelled() || core == null) {
						return null;
					}
					// 当画板的宽高明显不一致时，不再使用复用的bitmap
					PDFReaderView pv = (PDFReaderView) getView(page);

					PDFBitmapHolder ph = pv.getNormalPDFBitmapHolder();
					// A new bitmap is rendered when no holder exists, or in single-page display
					// when the old bitmap's dimensions differ from the target.
					if (ph == null
							|| (core.getDisplayPages() == 1
									&& ph != null
									&& (ph.getBitmap().getHeight() != (int) size.height() || ph
											.getBitmap().getWidth() != (int) size.width()))) {
						holder = drawPage(page, size, cookie);
					} else if (core.getDisplayPages() == 2) {
						boolean range1 = ph.getBitmap().getWidth() >= getWidth();
						boolean range2 = page==0 || page==total-1;//第一页or最后页
						if (!range2) {
							if (ph.getBitmap().getWidth() == (int)size.width() && ph.getBitmap().getHeight() == (int)size.height()) {
								holder = drawPageBitmap(ph, page, size,cookie);
							}else{
								holder = drawPage(page, size, cookie);
							}
						} else {
							holder = drawPage(page, size, cookie);
						}
					} else {
						// Any remaining case renders into the existing bitmap in place.
						holder = drawPageBitmap(ph, page, size, cookie);
					}

				}
				return holder;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (cookie == null && core != null) {
					cookie = core.getCookie();
				}
			}

			@Override
			protected void onPostExecute(PDFBitmapHolder bm) {
				Log.d(TAG, "startLoadTask onPostExecute page = " + page);
				// Bitmaps produced by a cancelled task are recycled rather than attached.
				if (isCancelled()) {
					if (bm != null)
						bm.recycleBitmap();
					return;
				}
				((PDFReaderView) getView(page)).setNormalPDFBp(bm);

			}

		};
		mDrawEntire.execute();
	}

	/**
	 * Renders the whole page, with a patch from 0,0 equal to the full size, into a new bitmap
	 * wrapped in a holder.
	 */
	protected PDFBitmapHolder drawPage(int page, RectF size,
			MuPDFCore.Cookie cookie) {
		Bitmap bmp = drawPage(page, (int) size.width(), (int) size.height(), 0,
				0, (int) size.width(), (int) size.height(), cookie);
		PDFBitmapHolder ph = new PDFBitmapHolder();
		ph.setBitmap(bmp);
		return ph;
	}

	/**
	 * Renders into the holder's existing bitmap and returns the same holder.
	 */
	protected PDFBitmapHolder drawPageBitmap(PDFBitmapHolder ph, int page,
			RectF size, MuPDFCore.Cookie cookie) {
		drawPageBitmap(ph.getBitmap(), page, (int) size.width(),
				(int) size.height(), 0, 0, (int) size.width(),
				(int) size.height(), cookie);
		Log.e("msg", "drawBitmap... page..." + size);
		return ph;
	}

	protected Bitmap drawPage(int page, int sizeX, int sizeY, int patchX,
			int patchY, int patchWidth, int patchHeight, MuPDFCore.Cookie cookie) {
		if (core == null)
			return null;
		return core.drawPage(page, sizeX, sizeY, patchX, patchY, patchWidth,
				patchHeight, cookie);
	}

	protected void drawPageBitmap(Bitmap ph, int page, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight,
			MuPDFCore.Cookie cookie) {
		if (core != null)
			core.drawPageSynchrinized(page, ph, sizeX, sizeY, patchX, patchY,
					patchWidth, patchHeight, cookie);
	}

	/**
	 * Page index p occupies the slot from p*size to (p+1)*size. Indices outside the document
	 * collapse their child to an empty rect so it is never visible.
	 */
	private void layoutView(int index) {
		if (index >= 0 && index < total) {
			switch (pageDirection) {
			case Horizon:
				getView(index).layout(getWidth() * index, 0,
						getWidth() * (index + 1), getHeight());
				break;
			case Vertical:
				getView(index).layout(0, getHeight() * index, getWidth(),
						getHeight() * (index + 1));
				break;
			}
		} else {
			getView(index).layout(0, 0, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0, left = 0;
		int count = getChildCount();
		if (pageDirection == PageDirection.Horizon) {
			left = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					int width = child.getMeasuredWidth();
					child.layout(left, 0, left + width,
							child.getMeasuredHeight());
					left += width;
				}
			}
			layoutView(mCurScreen - 1);
			layoutView(mCurScreen);
			layoutView(mCurScreen + 1);
			scrollTo(getWidth() * (mCurScreen), 0);
		} else {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					int height = child.getMeasuredHeight();
					child.layout(0, top, child.getMeasuredWidth(), top + height);
					top += height;
				}
			}
			layoutView(mCurScreen - 1);
			layoutView(mCurScreen);
			layoutView(mCurScreen + 1);
			scrollTo(0, getHeight() * (mCurScreen));
		}

	}

	/**
	 * Fits the page to the view width. For example, a 600x800 page on a 1080-wide view gives a
	 * scale of 1.8 and a 1080x1440 rect.
	 */
	public RectF getPageRectF(PointF size) {
		RectF rt = new RectF();
		float mSourceScale = getWidth() / size.x;
		Point newSize = new Point((int) (size.x * mSourceScale),
				(int) (size.y * mSourceScale));
		rt.set(0, 0, newSize.x, newSize.y);
		return rt;
	}

	/**
	 * Fits the page to the view height. For example, a 600x800 page with height 1600 gives a scale
	 * of 2 and a 1200x1600 result.
	 */
	private Point getScreenHeightSize(PointF size) {
		float mSourceScale = getHeight() / size.y;
		Point newSize = new Point((int) (size.x * mSourceScale),
				(int) (size.y * mSourceScale));
		return newSize;
	}

	private Point getScreenWidthSize(PointF size) {
		float mSourceScale = getWidth() / size.x;
		Point newSize = new Point((int) (size.x * mSourceScale),
				(int) (size.y * mSourceScale));
		return newSize;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Tasks and pending messages are cancelled at once. The cookie and core are released 5 seconds
	 * later on the handler, so in-flight work still sees a non-null core until then.
	 */
	public void onExit() {
		if (core == null) {
			Log.w("ww", "core:::::null onExit");
			return;
		}
		lpage.clearData(true);
		removeMessage();
		cancelLoadHd();
		cancelLoadNormal();
		cancelGetLinks();
		myHandler.postDelayed(new Runnable() {
			public void run() {
				if (cookie != null) {
					cookie.abort();
					cookie.destroy();
					cookie = null;
				}
				if (core != null) {
					core.onDestroy();
					core = null;
				}
				System.gc();
				Log.w("ww", "--->onDetachedFromWindow()"
						+ System.currentTimeMillis());
			}
		}, 5000);
	}

	/**
	 * Drops high-resolution data held by both neighbours of the given page.
	 */
	private void recyclePerviewOrNext(int page) {
		((PDFReaderView) getView(page - 1)).recycleHdData();
		((PDFReaderView) getView(page + 1)).recycleHdData();
	}

	/**
	 * A child requests a high-resolution render of a region (size) of its page scaled to zw x zh.
	 */
	@Override
	public void loadraw(final Rect size, final int zw, final int zh,
			final int page) {
		startLoadHdTask(page, size, zw, zh);

	}

	private Rect tempRect = new Rect();

	/**
	 * Neighbour HD data and both render tasks are cancelled first. The region is then split into 4
	 * tiles, and each tile is rendered from the zw x zh page scale. tempRect records the region
	 * being rendered.
	 */
	public void startLoadHdTask(final int page, final Rect size, final int zw,
			final int zh) {
		recyclePerviewOrNext(page);
		cancelLoadNormal();
		cancelLoadHd();
		mDrawHdEntire = new AsyncTask<Void, Void, List<PDFHDPageBean>>() {

			@Override
			protected List<PDFHDPageBean> doInBackground(Void... params) {
				Log.d("HQBitmap", "startLoadHdTask doInBackground ");
				tempRect.set(size);
				Rect[] rct = getRect(size, 4);
				List<PDFHDPageBean> hdLists = new ArrayList<PDFHDPageBean>();
				for (int i = 0; i < rct.length && !isCancelled(); i++) {
					Bitmap bm = drawPage(page, zw, zh, rct[i].left,
							rct[i].top, rct[i].width(), rct[i].height(), cookie);
					PDFHDPageBean pb = new PDFHDPageBean();
					PDFBitmapHolder hdbmp = new PDFBitmapHolder();
					hdbmp.setBitmap(bm);
					pb.setPageRt(rct[i]);
					pb.setHdbmp(hdbmp);
					hdLists.add(pb);
				}
				return hdLists;
			}

			@Override
			protected void onPreExecute() {
				if (cookie == null && core != null) {
					cookie = core.getCookie();
				}
			}

			@Override
			protected void onPostExecute(List<PDFHDPageBean> hdLists) {
				// Tiles are applied only if the page is still current; a cancelled result for the
				// same region is recycled and the child's pending region is cleared.
				if (isCancelled() && tempRect.equals(size)) {
					recycleLs(hdLists);
					((PDFReaderView) getView(page)).cancelTempRect();
					return;
				} else if (page == mCurScreen) {
					((PDFReaderView) getView(page)).setHDPDFViewPage(hdLists,
							tempRect);
				}
			}
		};
		mDrawHdEntire.execute();
	}

	public void recycleLs(List<PDFHDPageBean> hdLists) {
		if (hdLists != null) {
			for (PDFHDPageBean bean : hdLists) {
				bean.dropHDPageBean();
			}
		}
	}

	public abstract void getLinkInfo(LinkInfo link);

	public abstract void showOrHideMenu();

	/**
	 * The page is captured on the UI thread before the work starts. The result is dropped if the
	 * reader has since moved to another page or no links were returned.
	 */
	public void startGetLinks() {
		cancelGetLinks();
		mGetLinkInfo = new AsyncTask<Void, Void, LinkInfo[]>() {
			private int page;

			@Override
			protected LinkInfo[] doInBackground(Void... v) {

				return getLinkInfo();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				page = mCurScreen;
			}

			@Override
			protected void onPostExecute(LinkInfo[] v) {
				if (mCurScreen != page) {
					return;
				}
				if (v == null) {
					return;
				}
				mLinks = v;
				((PDFReaderView) getView(mCurScreen)).setLinkInfos(v);
			}
		};
		mGetLinkInfo.execute();

	}

	protected LinkInfo[] getLinkInfo() {
		return core.getPageLinks(getMCurScreen());
	}

	@Override
	public void showOrhideView() {
		showOrHideMenu();
	}

	/**
	 * IRedraw edge callbacks only raise flags; onInterceptTouchEvent and onTouchEvent act on them.
	 */
	@Override
	public void moveLeft(int move) {
		isMoveLeft = true;
	}

	@Override
	public void moveRight(int move) {
		isMoveRight = true;
	}

	@Override
	public void moveTop(int move) {
		isMoveTop = true;
	}

	@Override
	public void moveBottom(int move) {
		isMoveBottom = true;
	}

	@Override
	public void openLinkInfo(LinkInfo link) {
		getLinkInfo(link);
	}

	/**
	 * Clearing the field after cancel lets a new task be created without touching the old one.
	 */
	public void cancelLoadNormal() {
		Log.d(TAG, "cancelLoadNormal ");
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
		}
		mDrawEntire = null;
	}

	public void cancelGetLinks() {
		if (mGetLinkInfo != null) {
			mGetLinkInfo.cancel(true);
		}
		mGetLinkInfo = null;
	}

	public void cancelLoadHd() {
		if (mDrawHdEntire != null) {
			mDrawHdEntire.cancel(true);
		}
		mDrawHdEntire = null;
	}

	/**
	 * Splits the region into a grid of row columns along x and col rows along y. For count 4, row
	 * = 2 and col = 2, so a 0,0,1000,800 region gives 500x400 tiles in the order (0,0), (0,400),
	 * (500,0), (500,400). With an odd count, the array entries stay null.
	 */
	public Rect[] getRect(Rect size, int count) {
		Rect[] arr = new Rect[count];
		if (count % 2 == 0 && count > 0) {
			int row = (int) Math.sqrt(count);
			int col = count / row;
			int left = size.left;
			int top = size.top;
			int width = (size.right - size.left) / row;
			int height = (size.bottom - size.top) / col;
			for (int i = 0; i < row; i++) { // 从左到右
				for (int j = 0; j < col; j++) {
					arr[col * i + j] = new Rect(i * width + left, j * height
							+ top, (i + 1) * width + left, (j + 1) * height
							+ top);
				}
			}

		}
		return arr;
	}

}
