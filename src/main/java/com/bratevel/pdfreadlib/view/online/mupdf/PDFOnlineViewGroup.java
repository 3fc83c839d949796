/*
 * Shows a document as horizontally swiped pages, one screen width per page, while keeping only
 * three PDFOnlineReaderView children that are reused by page index modulo three. Touch handling
 * decides between scrolling this group and forwarding events to the current page view. On release
 * it snaps to the same, previous or next page with a Scroller animation. Each visible page first
 * gets a preview bitmap decoded from the subclass's file path; after a 300 ms delay the current
 * page gets a MuPDFCore from the subclass, cached per page, to start full loading. openPage sets
 * the current page and page count before any loading.
 */
package com.bratevel.pdfreadlib.view.online.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.List;
import java.util.WeakHashMap;

public abstract class PDFOnlineViewGroup extends ViewGroup implements
		PDFOnlineReaderView.IRedraw {

	/**
	 * Measured in pixels per second because onTouchEvent calls computeCurrentVelocity(1000); a
	 * swipe must also pass a fifth of the width to change page.
	 */
	private final int SNAP_VELOCITY = 100;// 翻页所需的最小滑动速度

	private Scroller mScroller;// 滑动对象

	private VelocityTracker velocityTracker;// 滑动速度追踪对象

	private int mCurScreen = 0;// 当前页码

	private int total = 1;// 总页数

	/**
	 * Holds keys 0 to 2 only; getView maps a page to a key by modulo, so the current page and its
	 * two neighbours always land in distinct views.
	 */
	private SparseArray<View> mapView = new SparseArray<View>(3);// 本地缓存view的集合

	private int lastX;// 上一次触摸点X轴

	/**
	 * Page of the most recently queued delayed load; loadNormalBitmap removes messages queued with
	 * it before queuing a new one.
	 */
	private int oldPage = 0;// 上一次请求加载的页码

	/**
	 * Set through the IRedraw callbacks from a child view and reset on ACTION_UP; while set, moves
	 * in that direction scroll the group only back to the current page offset.
	 */
	private boolean isMoveLeft = false; // 是否向左移动

	private boolean isMoveRight = false;// 是否向右移动

	private WeakHashMap<Integer, PDFBitmapHolder> mBitmapCache = new WeakHashMap<Integer, PDFBitmapHolder>();// 本地缓存预览图

	/**
	 * Cores keyed by page number, filled by startLoadTask and removed by clearData, which passes
	 * each removed core to recycleMuPDFCore.
	 */
	private SparseArray<MuPDFCore> mPDFLists = new SparseArray<MuPDFCore>();// 本地缓存解析页数的集合

	private boolean animTask = false;// 是否执行滚动动画

	private boolean isIntercept = false;// 是否拦截控件事件

	/**
	 * True when a move was forwarded to the page view, so ACTION_UP is forwarded too and the group
	 * only snaps back.
	 */
	private boolean isNoHandler = false;// 事件是否交给当前页view处理

	/**
	 * Makes setViewLastX act once per gesture; onInterceptTouchEvent resets it on ACTION_UP.
	 */
	private boolean isSetLastX = false;// 是否设置最后一次事件值

	public PDFOnlineViewGroup(Context context) {
		super(context);
		init(context);
	}

	/** 处理队列集合 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 加载普通页码
				int page = (Integer) msg.obj;
				// A stale message from a page already swiped past is dropped, and loading starts
				// only when the current view's isEmp() returns false.
				if (page == mCurScreen && !isCheckCurrPageViewIsEmp(page)) {
					startLoadTask(page, getRectF(page));// 执行加载任务
				}
				break;
			default:
				break;
			}
		};
	};

	/** 加载成功后更新UI */
	public void notificationLoadComplete(int position) {
		setPreviewBmpToView(position);
	}

	/** 左右滑动是否有效 */
	public synchronized boolean checkValidate(int position) {
		// True for the current page and its two neighbours, e.g. current 5 accepts 4, 5 and 6 but
		// not 7.
		int i = mCurScreen - position;
		return Math.abs(i) < 2;
	}

	/** 加载整页 */
	public synchronized boolean checkCurrPage(int position) {
		// True only for the current page while no core is cached for it.
		return position == mCurScreen && mPDFLists.get(position) == null;
	}

	/** 查看是否越界 */
	private boolean checkPageOk(int page) {
		return page > -1 && page < total;
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PDFOnlineReaderView view = new PDFOnlineReaderView(context);
		PDFOnlineReaderView view1 = new PDFOnlineReaderView(context);
		PDFOnlineReaderView view2 = new PDFOnlineReaderView(context);
		addView(view, params);
		addView(view1, params);
		addView(view2, params);
		mapView.put(0, view);
		mapView.put(1, view1);
		mapView.put(2, view2);
		// Each child reports zoom edges, taps and HD load requests back to this group through
		// IRedraw.
		view.setIRedraw(this);
		view1.setIRedraw(this);
		view2.setIRedraw(this);
	}

	/** 初始化数据 */
	public void openPage(int mCurScreen, int size) {
		this.mCurScreen = mCurScreen;
		total = size;
		// Cancels tasks on the view that getView now maps to the new current page, then clears
		// that view and its neighbours' views and cores.
		cancelLoadNormal();
		cancelLoadHd();
		clearAllViewData();
		requestLayout();
		loadPage();
	}

	public void clearAllViewData() {
		mBitmapCache.clear();
		clearData(mCurScreen, true);
		// Negative pages still resolve to a view by modulo, e.g. page -1 maps to view 2.
		clearData(mCurScreen - 1, true);
		clearData(mCurScreen + 1, true);
	}

	/** 加载页码 */
	public void loadPage() {
		// The current page gets its preview and a queued full load first; neighbours get previews
		// only, and setPageSize skips those outside the range.
		setPageSize(mCurScreen);
		loadNormalBitmap(mCurScreen);
		setPageSize(mCurScreen - 1);
		setPageSize(mCurScreen + 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		isIntercept = super.onInterceptTouchEvent(ev);
		int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getX();
			stopScroller();// 停止未结束的滚动
			break;
		case MotionEvent.ACTION_MOVE:
			stopScroller();// 停止未结束的滚动
			if (!isMoveLeft && !isMoveRight) {// 如果没有向左、右滑动，
				if (!getZoom() && ev.getPointerCount() == 1) {// 只有单指并且没有缩放情况下
					// One finger, no zoom and more than 5 px horizontal travel starts
					// intercepting; otherwise lastX follows the finger so the distance is measured
					// per event, not from the down point.
					if (Math.abs(ev.getX() - lastX) > 5) {
						isIntercept = true;
						break;
					} else {
						lastX = (int) ev.getX();
						break;
					}
				} else {
					lastX = (int) ev.getX();
					break;
				}
			} else {// 如果向左滑或者向右滑
				// Once a child has reported reaching an edge, the group takes over the gesture.
				isIntercept = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isSetLastX = false;
			break;
		}
		return isIntercept;
	}

	public boolean getZoom() {
		return ((PDFOnlineReaderView) getView(mCurScreen)).isZoom();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps to the first and last page, e.g. width 1080 and total 4 allow 0 to 3240.
		x = Math.max(0, Math.min(x, getWidth() * (total - 1)));
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved left, which scrolls the content toward the next page.
			float moveX = lastX - event.getX();// 偏移量 (负数为向右滑)
			if (isMoveLeft && moveX > 0) {// 向左滑动
				if (isCanMoveLeft()) {// 在屏幕内
					// Here scrollX is below the current page offset, so the scroll is capped at
					// the distance left to that offset; once reached, further moves go to the page
					// view instead.
					int temp = (int) Math.min(moveX, getLocalX() - getScrollX());// 不超过当前页的位置
					scrollBy(temp, 0);
					isNoHandler = false;
				} else {
					// Hands the page view the touch position once before forwarding moves, so it
					// continues from there.
					setViewLastX(event);
					handlerTouch(event);// 手动触发View修改
					isNoHandler = true;
				}
			} else if (isMoveRight && moveX < 0) {// 向右滑动
				if (isCanMoveRight()) {
					// Mirror of the left case: the negative move is limited to the negative
					// distance back to the current page offset.
					int temp = (int) Math.max(moveX, getLocalX() - getScrollX());// 不超过当前页的位置
					scrollBy(temp, 0);
					isNoHandler = false;
				} else {
					setViewLastX(event);
					isNoHandler = true;
					handlerTouch(event);
				}
			} else {
				if (!animTask) {
					// Free drag of the whole group; lastX is updated only in this branch.
					scrollBy((int) moveX, 0);
					lastX = (int) event.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();// 向左滑动为正值//向右滑动为负数
			int offsetX = Math.abs(getScrollX() - getLocalX());// 移动偏移量
			// A forwarded gesture ends in the page view, and the group just returns to the current
			// page.
			if (isNoHandler) {
				handlerTouch(event);
				moveSelt();
			} else if (velocityX > SNAP_VELOCITY && offsetX > getWidth() / 5) {// 如果向左滑动距离大于1/5
				moveLeft();// 加载左一页
				if (getZoom()) {// 缩放下手动触发缩放ACTION_UP事件
					handlerTouch(event);
				}
			} else if (velocityX < -SNAP_VELOCITY && offsetX > getWidth() / 5) {// 向右滑动
				moveRigth();
				if (getZoom()) {
					handlerTouch(event);
				}
			} else { // 偏移小于1/5弹回
				moveSelt();
				// The page view gets ACTION_UP only if it had reported an edge during this
				// gesture.
				if (isMoveLeft || isMoveRight) {
					handlerTouch(event);
				}
			}
			isNoHandler = false;
			isMoveLeft = false;
			isMoveRight = false;
			// The tracker is released per gesture and obtained again on the next touch event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** 设置最后的点 */
	public void setViewLastX(MotionEvent event) {
		PDFOnlineReaderView view = ((PDFOnlineReaderView) getView(mCurScreen));
		if (view == null || isSetLastX)
			return;
		view.setLastX(event);
		isSetLastX = true;
	}

	public void handlerTouch(MotionEvent event) {
		View view = (View) getView(mCurScreen);
		if (view != null) {
			view.onTouchEvent(event);
		}
	}

	public int getMCurScreen() {
		return mCurScreen;
	}

	/** 获取当前位移 */
	public int getLocalX() {
		// Scroll offset at which the current page fills the screen, e.g. page 2 at width 1080
		// gives 2160.
		return getWidth() * mCurScreen;
	}

	/** 向左移动边界 */
	public boolean isCanMoveLeft() {
		return getScrollX() < getWidth() * mCurScreen;
	}

	/** 向右移动边界 */
	public boolean isCanMoveRight() {
		return getScrollX() > mCurScreen * getWidth();
	}

	/** 向右移动 */
	public void moveRigth() {
		// On the last page a toast is shown and the animation just returns to the current page.
		if (mCurScreen >= total - 1) {
			Toast.makeText(getContext(),
					"在线试读只能阅读" + (total - 1) + "页", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The index is incremented first because handlerNext computes the neighbour from the
			// new value.
			mCurScreen++;
			handlerNext();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/** 向左移动 */
	public void moveLeft() {
		if (mCurScreen > 0) {
			mCurScreen--;
			handlerPrevious();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/** 加载普通页码 */
	public void loadNormalBitmap(int page) {
		// Rapid swipes leave only the last target page to load after 300 ms.
		myHandler.removeMessages(0, oldPage);
		oldPage = page;
		Message msg = myHandler.obtainMessage(0, page);
		myHandler.sendMessageDelayed(msg, 300);
	}

	/** 检查当前页是否加载成功 */
	private boolean isCheckCurrPageViewIsEmp(int page) {
		return ((PDFOnlineReaderView) getView(page)).isEmp();
	}

	/** 原来是当前view现在滑到左边的view */
	private void handlerPrevious() {
		// 向左移，当前view移入左一view 右二view移出
		layoutView(mCurScreen - 1);// 重新布局移动相应的view（前进或者后退）
		// The view that held the old next page (cur+2, which equals cur-1 modulo 3) is moved to
		// the new previous slot, emptied without recycling, then given a preview.
		clearData(mCurScreen - 1, false);
		setPageSize(mCurScreen - 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	/** 原来是当前view现在滑到右边的view */
	private void handlerNext() {
		// 向右移，当前view移入左二view 右一view移出
		layoutView(mCurScreen + 1);
		// The view that held the old previous page (cur-2, which equals cur+1 modulo 3) is moved
		// to the new next slot, emptied, then given a preview.
		clearData(mCurScreen + 1, false);
		setPageSize(mCurScreen + 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	/**
	 * The parameter shadows the field; recycleMuPDFCore may receive null when no core was cached
	 * for that page.
	 */
	private void clearData(int mCurScreen, boolean recycle) {
		((PDFOnlineReaderView) getView(mCurScreen)).clearData(recycle);
		MuPDFCore mCore = mPDFLists.get(mCurScreen);
		recycleMuPDFCore(mCore);
		mPDFLists.remove(mCurScreen);
	}

	/** 自动回弹 */
	private void moveSelt() {
		startAnimation(mCurScreen);
	}

	private void startAnimation(int mCurScreen) {
		// Animates over 500 ms only when not already aligned with the page offset.
		if (getScrollX() != getWidth() * mCurScreen) {
			int delta = getWidth() * mCurScreen - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 500);
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step scrolls through the clamped scrollTo and invalidates
		// again until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		if (getLocalX() == getScrollX()) {
			animTask = false;
		}
	}

	private void stopScroller() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	private void setPageSize(int page) {
		// Out-of-range pages are skipped, e.g. page -1 while on the first page.
		if (checkPageOk(page)) {
			setPreviewBmpToView(page);
		}
	}

	/** 获取缓存的预览图 */
	public PDFBitmapHolder getPDFBitmapHolder(int page) {
		return mBitmapCache.get(page);
	}

	public Bitmap getBitmap(int page) {
		return getPDFBitmapHolder(page) == null ? null : getPDFBitmapHolder(
				page).getBitmap();
	}

	public PointF getPointF(Bitmap bmp) {
		return bmp != null ? new PointF(bmp.getWidth(), bmp.getHeight()) : null;
	}

	private RectF getRectF(int page) {
		return ((PDFOnlineReaderView) getView(page)).getPageRectF();
	}

	/** 设置item预览图 */
	private void setPreviewBmpToView(int page) {
		// Uses the cache first, then decodes from the subclass's path; without a bitmap the page
		// view stays unchanged.
		PDFBitmapHolder phd = getPDFBitmapHolder(page);
		if (phd == null) {
			phd = decodePDFHolder(page);
		}
		if (phd != null) {
			PointF size = getPointF(phd.getBitmap());
			RectF rf = getPageRectF(size);
			((PDFOnlineReaderView) getView(page)).setPage(page, rf, getWidth(),
					getHeight());
			((PDFOnlineReaderView) getView(page)).setPerviewPDFBp(phd);
		}
	}

	/** 获取相应页码的view */
	private View getView(int page) {
		// Adding the size keeps -1 non-negative: -1 maps to 2, 4 maps to 1.
		int i = (page + mapView.size()) % mapView.size();
		return mapView.get(i);
	}

	/** 加载当前解析文件 */
	public void startLoadTask(int page, RectF size) {
		cancelLoadNormal();
		// An empty page rectangle means the view has no size yet, so nothing is loaded.
		if (!size.isEmpty()) {
			MuPDFCore mCore = mPDFLists.get(page);
			// A null core is stored as null, so a later call asks the subclass again.
			if (mCore == null) {
				mCore = getMuPDFCore(page);
				mPDFLists.put(page, mCore);
			}

			if (mCore != null) {
				((PDFOnlineReaderView) getView(page)).setMuPDFCore(mCore);
				((PDFOnlineReaderView) getView(page)).startLoadTask();
			}
		}
	}

	protected PDFBitmapHolder decodePDFHolder(int page) {
		PDFBitmapHolder pdf = null;
		String filePath = getFilePath(page);
		if (filePath != null) {
			Bitmap bmp = getBitmap(filePath);
			if (bmp != null) {
				pdf = new PDFBitmapHolder();
				pdf.setBitmap(bmp);
			}
		}
		return pdf;
	}

	public Bitmap getBitmap(String filePath) {
		Bitmap bitmap = null;
		// Decoding errors such as running out of memory are caught, and the method returns null.
		try {
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void layoutView(int mCurScreen) {
		// A view for a page outside the range is collapsed to an empty rectangle so it draws
		// nothing.
		if (mCurScreen >= 0 && mCurScreen < total) {
			getView(mCurScreen).layout(getWidth() * (mCurScreen), 0,
					getWidth() * (mCurScreen + 1), getHeight());
		} else {
			getView(mCurScreen).layout(0, 0, 0, 0);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are first placed side by side, then the three page slots are repositioned to
		// their page offsets.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);
		// Keeps the current page on screen after every layout pass.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	public RectF getPageRectF(PointF size) {
		RectF rt = new RectF();
		Point newSize = getNormalSize(size);
		rt.set(0, 0, newSize.x, newSize.y);
		return rt;
	}

	private Point getNormalSize(PointF size) {
		// Fits the bitmap inside the view keeping its aspect, e.g. 1080x1920 view and 600x800
		// bitmap give scales 1.8 and 2.4, so 1.8 yields 1080x1440.
		float mSourceScale = Math.min(getWidth() / size.x,
				getHeight() / size.y);
		Point newSize = new Point((int) (size.x * mSourceScale),
				(int) (size.y * mSourceScale));
		return newSize;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 取消加载，清空缓存
		cancelLoadNormal();
		cancelLoadHd();
		mBitmapCache.clear();
	}

	/** 回收前一页和后一页的高清数据 */
	private void recyclePerviewOrNext(int page) {
		((PDFOnlineReaderView) getView(page - 1)).recycleHdData();
		((PDFOnlineReaderView) getView(page + 1)).recycleHdData();
	}

	public void startLoadHdTask(int page, Rect size, int zw, int zh) {
		// Only the current page may hold HD data, so HD tasks are cancelled and the data of the
		// views before and after it is released.
		cancelLoadHd();
		recyclePerviewOrNext(page);
	}

	/** 回收数据 */
	public void recycleLs(List<PDFHDPageBean> hdLists) {
		// A null list is ignored.
		if (hdLists != null) {
			for (PDFHDPageBean bean : hdLists) {
				bean.dropHDPageBean();
			}
		}
	}

	@Override
	public void loadraw(Rect targtRect, int zw, int zh, int currPage) {
		// Called by a child view through IRedraw with its visible rectangle and zoomed size.
		startLoadHdTask(currPage, targtRect, zw, zh);
	}

	@Override
	public void showOrhideView() {
		showOrHideMenu();
	}

	@Override
	public void moveLeft(int move) {
		isMoveLeft = true;
	}

	@Override
	public void moveRight(int move) {
		isMoveRight = true;
	}

	public void cancelLoadNormal() {
		((PDFOnlineReaderView) getView(mCurScreen)).cancelNormalTask();
	}

	@Override
	public void cancelLoadHd() {
		((PDFOnlineReaderView) getView(mCurScreen)).cancelLoadHd();
	}

	/**
	 * Called after every snap with the page now shown.
	 */
	public abstract void showPage(int currpage);

	public abstract void showOrHideMenu();

	/**
	 * Supplies the core for startLoadTask; a null result skips loading.
	 */
	public abstract MuPDFCore getMuPDFCore(int currpage);

	/**
	 * Path of the page's preview image; null means no preview.
	 */
	public abstract String getFilePath(int currpage);

	/**
	 * No-op by default; receives each core that clearData drops.
	 */
	public void recycleMuPDFCore(MuPDFCore mCore) {
	}

}
