/*
 * A horizontally paging PDF reader that keeps three PDFReaderView children and reuses them for the
 * current page and its two neighbours, mapping each page number onto a child by page modulo three.
 * Swipes are tracked here; releases snap to a page with a Scroller, and gestures are passed to the
 * current child when it is zoomed. Page sizes and preview bitmaps come from LoadPageSize and
 * LoadPreviewBmp callbacks, a full-size bitmap is rendered in an AsyncTask after a short delay,
 * and HD and link tasks are started on request. setMuPDFCore must run before openPage. The
 * MuPDFCore is destroyed only once the view has been detached and no render task is marked
 * running.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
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
import com.bratevel.handler.mupdf.ILoadPageSize;
import com.bratevel.handler.mupdf.LoadPageSize;
import com.bratevel.handler.mupdf.LoadPreviewBmp;
import com.bratevel.handler.mupdf.PDFBitmapHolder;
import com.bratevel.handler.mupdf.PDFHDPageBean;
import com.bratevel.handler.mupdf.PDFPVPageBean;

import java.util.List;

public abstract class PDFViewGroup extends ViewGroup implements PDFReaderView.IRedraw {

	private Scroller mScroller;
	private final int SNAP_VELOCITY = 100;
	int mCurScreen = 0;
	int total = 1;
	/**
	 * Holds exactly three views keyed 0..2, filled in init; getView relies on the size being
	 * three.
	 */
	private SparseArray mapView = new SparseArray(3);
	protected LinkInfo [] mLinks;
	private int oldPage = 0;
	private VelocityTracker velocityTracker;
	private boolean isMoveLeft = false;
	private boolean isMoveRight = false;
	Rect tempRect = new Rect();
	MuPDFCore core;
	/**
	 * 1 after moving to the previous page and 2 after moving to the next; decides which neighbour
	 * is preloaded once the current page is drawn.
	 */
	int loadDirection = 0;
	private int lastX;
	
	private LoadPreviewBmp lbmp;
	private LoadPageSize lpage;
	
	private AsyncTask mDrawEntire;
	private AsyncTask mDrawHdEntire;
	private AsyncTask mGetLinkInfo;
	
	/**
	 * Set to -1 by the normal render task in onPreExecute and back to 0 when it ends; onDestroy
	 * destroys the core only when this and hdThreadFlag are both 0.
	 */
	int normalThreadFlag = 0 ;
	int hdThreadFlag = 0 ;
	private boolean isExit = false;
	/**
	 * True after openPage until a full-size render starts, so the page-size callback can trigger
	 * the first render of the current page.
	 */
	boolean isFrist  = true;

	private boolean isIntercept = false;
	private boolean isNoHandler = false;
	private boolean isSetLastX = false; // zoom moveThement setlastX
	
	/**
	 * Runs the delayed render of one page; messages carry the page number as obj, and any message
	 * for a page that is no longer current is dropped.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int page = (Integer) msg.obj;
				if (page == mCurScreen) {
					// If the current view is not yet loaded, the neighbour in the last move
					// direction is tried instead; otherwise the current page is rendered at its
					// laid-out size.
					if (isCheckCurrPageViewIsEmp(page)) {
						if (loadDirection == 1) {
							loadNoramlPerviewBitmap(mCurScreen - 1);
						} else {
							loadNoramlPerviewBitmap(mCurScreen + 1);
							Log.e("mg", "---->" + (mCurScreen + 1));
						}
					} else {
						startLoadTask(page, getRectF(page));
					}
				}

				break;
			default:
				break;
			}
		}
	};

	final boolean isCheckCurrPageViewIsEmp(int page) {
		PDFReaderView v = (PDFReaderView) getView(page);
		return !v.isLoad();
	}

	private void clearData(int page, boolean isDestroy) {
		PDFReaderView view = (PDFReaderView) getView(page);
		view.clearData(isDestroy);
	}

	public PDFViewGroup(Context context) {
		super(context);
		init(context);
	}

	

	/***
	 * 处理左点击事件
	 */
	private void handlerPrevious() {
		// Called after mCurScreen has been decremented, so mCurScreen - 1 is the child that last
		// held the old next page; it is moved, cleared and given the new page's size, and any HD
		// load for the old page is cancelled.
		loadDirection = 1;
		layoutView(mCurScreen - 1);
		clearData(mCurScreen - 1, false);

		setPageSize(mCurScreen - 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	final View getView(int position) {
		// Maps a page number onto one of the three children, so pages one apart never share a
		// view. Example: page 4 gives (3 + 4) % 3 = 1, and page -1 gives (3 - 1) % 3 = 2, so the
		// slot before page 0 still resolves to a child.
		int actuallyPosition = (mapView.size() + position) % mapView.size();
		View v = (View) mapView.get(actuallyPosition);
		return v;
	}

	/**
	 * 处理右点击事件
	 */
	private void handlerNext() {
		// Mirror of handlerPrevious: the child that held the old previous page is reused for the
		// new mCurScreen + 1.
		loadDirection = 2;
		layoutView(mCurScreen + 1);
		clearData(mCurScreen + 1, false);
		setPageSize(mCurScreen + 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	/***
	 * 事件分发
	 * 
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The group takes the gesture when the current child has reported an edge move, or on a
		// single-finger horizontal drag of more than 5 px while not zoomed; otherwise lastX keeps
		// following the finger.
		isIntercept = super.onInterceptTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
            lastX = (int) ev.getX();
            stopScroller();
            break;
        case MotionEvent.ACTION_MOVE:
            stopScroller();
            if (isMoveLeft || isMoveRight) {
                isIntercept = true;
            } else if (!getZoom() && ev.getPointerCount() == 1
            		&& Math.abs(ev.getX() - lastX) > 5.0F) {
                isIntercept = true;
            } else {
                lastX = (int) ev.getX();
            }
            break;
		case MotionEvent.ACTION_UP:
			isSetLastX = false;
            // A zoomed child may have left the group off its page position, so it is snapped back
            // on release.
            if(getZoom())moveSelt();
            break;
		default:
			break;
		}
		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dx means the finger moved left since lastX.
			float dx = lastX - event.getX();

			if (isMoveLeft && dx > 0) {
				if (isCanMoveLeft()) {
					// While the group is scrolled left of the current page, it scrolls back but
					// never past getLocalX(); once aligned, moves go to the child instead and
					// isNoHandler records that.
					int delta = (int) Math.min(dx, getLocalX() - getScrollX());
					scrollBy(delta, 0);
					isNoHandler = false;
				} else { // isNoHandler == true send event pdfreaderView
					setViewLastX(event);
					handlerTouch(event);
					isNoHandler = true;
				}
			} else if (isMoveRight && dx < 0) {
				if (isCanMoveRight()) {
					int delta = (int) Math.max(dx, getLocalX() - getScrollX());
					scrollBy(delta, 0);
					isNoHandler = false;
				} else { // isNoHandler == true send event pdfreaderView
					setViewLastX(event);
					isNoHandler = true;
					handlerTouch(event);
				}
			} else { // Zoom handler moveEffect send event pdfreaderView
				// Plain paging drag: the group follows the finger and lastX advances so the next
				// move uses only the new distance.
				scrollBy((int) dx, 0);
				lastX = (int) event.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second. A page change needs more than 100 px/s and a
			// displacement over a tenth of the width; with a width of 1080 the page must have
			// moved more than 108 px.
			velocityTracker.computeCurrentVelocity(1000);
			int vex = (int) velocityTracker.getXVelocity();
			int absX = Math.abs(getScrollX() - getLocalX());
			
			if(isNoHandler){ // zoom moveEffect
				handlerTouch(event);
				moveSelt();
			}else if (vex > SNAP_VELOCITY && absX > getWidth() / 10) {
				moveLeft();
				if(getZoom())handlerTouch(event); // zoom move eventLeft sendleft
			} else if (vex < -SNAP_VELOCITY && absX > getWidth() / 10) {
				moveRigth();
				if(getZoom())handlerTouch(event); // zoom move eventRight sendRight
			} else {
				moveSelt();
				if(isMoveLeft || isMoveRight)handlerTouch(event); // zoom move eventSelf sendSelf
			}
			// Per-gesture state is reset here and the tracker recycled so the next ACTION_DOWN
			// obtains a new one.
			isNoHandler = false;
			isMoveLeft = false;
			isMoveRight = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * 左移事件
	 */
	public void moveLeft() {
		// At page 0 the index is unchanged and the group just snaps back to page 0; showPage is
		// still called.
		if (mCurScreen > 0) {
			mCurScreen--;
			handlerPrevious();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/**
	 * 右移事件
	 */
	public void moveRigth() {
		if (mCurScreen < total - 1) {
			mCurScreen++;
			handlerNext();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/**
	 * 移动到当前位置
	 */
	private void moveSelt() {
		startAnimation(mCurScreen);
	}

	private void startAnimation(int positionX) {
		// Each page sits one view width apart, so page 3 on a 1080 px wide group ends at scrollX
		// 3240; the scroll lasts 400 ms and computeScroll advances it.
		int screenX = positionX * getWidth();
		if (getScrollX() != screenX) {
			int delatX = screenX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delatX, 0, 400);
			postInvalidate();
		}
	}

	private void stopScroller() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		// Every child is as big as the group; onMeasure passes the group's specs to each child.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		PDFReaderView view1 = new PDFReaderView(context);
		PDFReaderView view2 = new PDFReaderView(context);
		PDFReaderView view3 = new PDFReaderView(context);
		addView(view1, params);
		addView(view2, params);
		addView(view3, params);
		mapView.put(0, view1);
		mapView.put(1, view2);
		mapView.put(2, view3);
		view1.setIRedraw(this);
		view2.setIRedraw(this);
		view3.setIRedraw(this);
	}

	/**
	 * 页码的正确性验证
	 * 
	 * @param page
	 * @return
	 */
	private boolean checkPageOk(int page) {
		return page >= 0 && page < total;
	}

	public int getLocalX() {
		return mCurScreen * getWidth();
	}

	/**
	 * Places the child for index at its page slot; for an index outside 0..total-1 the child is
	 * given an empty frame so it is not drawn.
	 */
	private void layoutView(int index) {
		if (index >= 0 && index < total) {
			getView(index).layout(index * getWidth(), 0,
					getWidth() * (index + 1), getHeight());
		} else {
			getView(index).layout(0, 0, 0, 0);
		}
	}

	/***
	 * 给相应的View填上值
	 * 
	 * @param page
	 */
	private void setPageSize(int page) {
		// Out-of-range pages are ignored. When the size is not cached yet, the page is shown empty
		// and the size is loaded; the callback in setMuPDFCore then fills in the page.
		if (checkPageOk(page)) {
			setPreviewBmpToView(page);
			PointF point = lpage.getPointFByIndex(page);
			if (point == null) {
				lpage.loadNormalPageSize(page);
				PDFReaderView v = (PDFReaderView) getView(page);
				v.setEmptyPage(page);
			} else {
				RectF rect = getPageRectF(point);
				PDFReaderView v = (PDFReaderView) getView(page);
				v.setPage(page, rect, point, getWidth(), getHeight());
			}
		}
	}

	final void setPreviewBmpToView(final int page) {
		// Uses a cached preview when available, otherwise asks the subclass to load one; it
		// arrives through notificationLoadComplete.
		PDFPVPageBean b = lbmp.getBitmapByIndex(page, true);
		if (b != null) {
			PDFReaderView v = (PDFReaderView) getView(page);
			v.setPreviewPDFPVBmp(b);
		} else {
			loadPreviewBmp(page);
		}
	}


	@Override
	public void cancelLoadHd() {
		if (mDrawHdEntire != null){
			mDrawHdEntire.cancel(true);
		}
		mDrawHdEntire = null;
	}

	public void cancelLoadNormal() {
		if (mDrawEntire != null){
			mDrawEntire.cancel(true);
		}
		mDrawEntire = null;
	}

	public void cancelGetLinks() {
		if (mGetLinkInfo != null){
			mGetLinkInfo.cancel(true);
		}
		
		mGetLinkInfo = null;
	}

	/***
	 * 清空所有BView中的Bmp
	 */
	public void clearAllViewData() {
		// Size and preview caches are cleared before the three children are cleared with isDestroy
		// set to true.
		lpage.clearData(false);
		lbmp.clearData(false);
		clearData(mCurScreen, true);
		clearData(mCurScreen - 1, true);
		clearData(mCurScreen + 1, true);

	}

	public void clearMm() {
		clearAllViewData();
		cancelLoadNormal();
		cancelLoadHd();
		cancelGetLinks();
	}

	@Override
	public void computeScroll() {
		// Drives the animation from startAnimation frame by frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}


	public int getMCurScreen() {
		return mCurScreen;
	}

	final RectF getRectF(int page){
		PDFReaderView v = (PDFReaderView) getView(page);
		return v.getPageRectF();
	}

	public boolean isCanMoveLeft() {
		// True when the group is scrolled left of the current page's position, i.e. the previous
		// page is partly shown.
		return getScrollX() < getWidth() * mCurScreen;
	}

	public boolean isCanMoveRight() {
		return getScrollX() > mCurScreen * getWidth();
	}

	public void loadNoramlPerviewBitmap(int page) {
		// Only pages in range whose view is already loaded are rendered; others wait for their
		// size callback.
		if(page >= 0 && page <=  total-1){
			if(!isCheckCurrPageViewIsEmp(page))startLoadTask(page, getRectF(page));
		}
	}

	public void loadNormalBitmap(int page) {
		// Debounces rendering: a still-pending message for the last requested page is removed and
		// a new one is sent after 250 ms, so quick page flips render only the final page.
		myHandler.removeMessages(0, oldPage);
		oldPage = page;
		Message msg = myHandler.obtainMessage(0, page);
		myHandler.sendMessageDelayed(msg, 250);
	}
	
	public void loadNormalBitmap1(int page) {
		// Immediate variant without debouncing, used for the first render after open.
		Message msg = myHandler.obtainMessage(0, page);
		myHandler.sendMessage(msg);
	}


	@Override
	public void loadraw(Rect tRect, int page, int width, int height) {
		startLoadHdTask(page, tRect, width, height);
		Log.e("mg", "loadraw ... HDTask..");
	}

	/***
	 * 页面一显示时回调此方法
	 */
	public void loadPage() {
		setPageSize(mCurScreen);
		setPageSize(mCurScreen - 1);
		setPageSize(mCurScreen + 1);

		// The current page is rendered once now; the neighbours are rendered after it by the chain
		// in the normal task's onPostExecute.
		loadNormalBitmap1(mCurScreen);
	}

	public abstract void loadPreviewBmp(int page);

	@Override
	public void moveLeft(int screenX) {
		isMoveLeft = true;
	}

	@Override
	public void moveRight(int screenX) {
		isMoveRight = true;
	}

	public void notificationLoadComplete(int page, PDFPVPageBean b) {
		if (checkValidate(page)) {
			PDFReaderView v = (PDFReaderView) getView(page);
			v.setPreviewPDFPVBmp(b);
		}
	}

	final boolean checkValidate(int number) {
		// Accepts only pages within one of the current page; a result for page 3 while on page 5
		// is dropped because its child now holds another page.
		return !(Math.abs(mCurScreen - number) >= 2);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (lbmp != null) {
			lbmp.cancelTask();
			lbmp.clearData(true);
		}
		lpage.clearData(true);
		removeMessage();
		cancelLoadHd();
		cancelLoadNormal();
		cancelGetLinks();
		// isExit is set before onDestroy, so the core is freed here only if no render task is
		// marked running.
		isExit = true;
		onDestroy();
		Log.w("mg", "--->onDetachedFromWindow()"+System.currentTimeMillis());
	}

	/**
	 * Synchronized on the group, the same lock the normal render takes in doInBackground, so the
	 * core is not destroyed during that render. Running tasks call this again when cancelled or
	 * finished.
	 */
	final synchronized void onDestroy(){
		try {
			if(lbmp != null)lbmp.cancelTask();
			if(isExit && normalThreadFlag==0 && hdThreadFlag == 0){
				if (core != null) core.onDestroy();
				core = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		// All children are first placed side by side; layoutView then moves the three in use to
		// their page slots and the scroll is set to the current page.
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// ３view bmps sync onLayout
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);

		scrollTo(mCurScreen * getWidth(), 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public void openLinkInfo(LinkInfo info) {
		getLinkInfo(info);
	}

	public void openPage(int page) {
		isFrist = true;
		this.mCurScreen = page;
		// Reads total from the core, so setMuPDFCore must have been called first.
		total = core.countPages();
		cancelLoadNormal();
		cancelLoadHd();
		clearAllViewData();
		requestLayout();
		loadPage();
	}

	public void recycleLs(List list){
		if(list != null){
			for (Object obj : list) {
				// Each element must be a PDFHDPageBean, or the cast throws.
				PDFHDPageBean b = (PDFHDPageBean) obj;
				b.dropHDPageBean();
			}
		}
	}

	public void removeMessage() {
		myHandler.removeMessages(0, oldPage);
	}

	private void recyclePerviewOrNext(int page){
		PDFReaderView left = ((PDFReaderView) getView(page-1));
		PDFReaderView right = ((PDFReaderView) getView(page+1));
		left.recycleHdData();
		right.recycleHdData();
	}
	
	
	@Override
	public void scrollTo(int x, int y) {
		// Clamps scrolling to the page range: with 5 pages and width 1080, x stays within 0..4320.
		x = Math.max(0, Math.min(x, (total - 1) * getWidth()));
		super.scrollTo(x, y);
	}

	public void setMuPDFCore(MuPDFCore core, LoadPreviewBmp lbmp) {
		this.core = core;
		this.lbmp = lbmp;
		// Page sizes load asynchronously; a result for a page still next to the current one is
		// applied to its child together with its preview, and during first open it also triggers
		// the first render of the current page.
		lpage = new LoadPageSize(core, new ILoadPageSize() {

			@Override
			public void notificationLoadComplete(int page, PointF point) {
				if (checkValidate(page)) {
					RectF rect = getPageRectF(point);
					PDFReaderView v = (PDFReaderView) getView(page);
					v.setPage(page, rect, point, getWidth(), getHeight());
					setPreviewBmpToView(page);
					Log.e("mg", "--->key..." + page + "  " + isFrist);
					if (isFrist && page == getMCurScreen()) { // frist run
						loadNormalBitmap1(page);
					}
				}
			}
		});
	}

	public abstract void showOrHideMenu();
	
	@Override
	public void showOrhideView() {
		showOrHideMenu();
	}

	public abstract void showPage(int page);

	public void startGetLinks() {
		cancelGetLinks();
		mGetLinkInfo = new PDFViewGroupClosure5(this);
		mGetLinkInfo.execute();
	}

	public void startLoadHdTask(final int page, final Rect tempRect, final int tempWidth, final int tempHeight) {
        // HD data of the neighbours is dropped and the normal and HD tasks are cancelled before
        // the HD task for this page starts.
        recyclePerviewOrNext(page);
        cancelLoadNormal();
		cancelLoadHd();
		mDrawHdEntire = new PDFViewGroupClosure4(this, tempRect, page, tempWidth, tempHeight);
		mDrawHdEntire.execute();
	}

	protected Bitmap drawPage(int page, int nLw, int nLh, int x, int y,
			int tempWidth, int tempHeight) {
		return core.drawPage(page, nLw, nLh, x, y, tempWidth, tempHeight);
	}

	protected PDFBitmapHolder drawPageBitmap(PDFBitmapHolder bitmapHolder,
			int page, RectF size) {
		Bitmap bitmap = bitmapHolder.getBitmap();
		drawPageBitmap(bitmap, page, (int) size.width(), (int) size.height(),
				0, 0, (int) size.width(), (int) size.height());
		Log.e("msg", "drawBitmap... page..." + size);
		return bitmapHolder;
	}

	protected void drawPageBitmap(Bitmap bitmap, int page, int nLw, int nLh,
			int x, int y, int tempWidth, int tempHeight) {
		core.drawPageSynchrinized(page, bitmap, nLw, nLh, x, y, tempWidth,
				tempHeight);
	}
	
	public Rect[] getRect(Rect tempRect, int pageNumber) {
		Rect[] rects = new Rect[pageNumber];
		// Splits the rectangle into a grid of pageNumber cells; an odd count or zero returns an
		// array of nulls. With 4, xCount is 2 and yCount 2; with 6, xCount is 2 and yCount 3.
		// Cells are stored column by column at yCount * i + j.
		if (pageNumber % 2 != 0 || pageNumber == 0) {
			return rects;
		}
		int xCount = (int) Math.sqrt(pageNumber);
		int yCount = pageNumber / xCount;
		int startX = tempRect.left;
		int startY = tempRect.top;
		int stepX = (tempRect.right - tempRect.left) / xCount;
		int stepY = (tempRect.bottom - tempRect.top) / yCount;
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				Rect r = rects[yCount * i + j] = new Rect(
						startX + stepX * i, startY + stepY * j, startX
								+ stepX * (i + 1), startY
								+ stepY * (j + 1));
				rects[yCount * i + j]= r;
			}
		}
		return rects;
	}

	public void startLoadTask(final int page, final RectF size) {
		Log.e("mg", "size:" + size);
		cancelLoadNormal();
		// The pending render is cancelled first; an empty or unknown size then means nothing is
		// drawn until the size has loaded.
		if (size == null||size.isEmpty()) {
			return;
		}
		isFrist = false;
		Log.e("mg", "do Task:" + size);
		mDrawEntire = new AsyncTask<Void, Void, PDFBitmapHolder>() {

			@Override
			protected PDFBitmapHolder doInBackground(Void... params) {
				// Holds the group lock for the whole render so onDestroy cannot free the core
				// meanwhile.
				synchronized (PDFViewGroup.this) {
					PDFReaderView v = (PDFReaderView) getView(page);
					PDFBitmapHolder bitmapHolder = v.getNormalPDFBitmapHolder();
					PDFBitmapHolder tarHolder = null;
					// && binds tighter than ||: a new bitmap is drawn when there is no holder, or
					// in single-page mode when the existing bitmap differs from the target size;
					// otherwise the existing bitmap is normally drawn into.
					if (bitmapHolder == null
							|| PDFViewGroup.this.core.getDisplayPages() == 1
							&& bitmapHolder != null
							&& (bitmapHolder.getBitmap().getHeight() != (int) size.height() || bitmapHolder
									.getBitmap().getWidth() != (int) size.width())) {
						tarHolder = drawPage(page, size);
					} else if (PDFViewGroup.this.core.getDisplayPages() == 2) {
						// In two-page mode page 0 and an even last page always get a new bitmap,
						// and so does any page whose existing bitmap is narrower than half the
						// group width.
						if (page == 0
								|| (page == total - 1 && page % 2 == 0)) {
							tarHolder = drawPage(page, size);
						} else {
							if (bitmapHolder.getBitmap().getWidth() < getWidth() / 2) {
								tarHolder = drawPage(page, size);
							} else {
								tarHolder = drawPageBitmap(bitmapHolder, page, size);
							}

						}
					} else {
						tarHolder = drawPageBitmap(bitmapHolder, page, size);
					}
					return tarHolder;
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Marks a render in progress so onDestroy keeps the core alive.
				normalThreadFlag =-1;
			}

			@Override
			protected void onCancelled(PDFBitmapHolder result) {
				normalThreadFlag = 0;
				if(result!=null){
					result.recycleBitmap();
				}
				// A cancelled render recycles its bitmap and retries onDestroy, which frees the
				// core if the group has been detached and no render is still marked running.
				onDestroy();
			}
			
			@Override
			protected void onPostExecute(PDFBitmapHolder result) {
				Log.w("mg", "--->onPostExecute()"+System.currentTimeMillis());
				normalThreadFlag = 0;
				if(isCancelled()){
					if(result!=null){
						result.recycleBitmap();
					}
					onDestroy();
				}else{
					hideEmpty();
					PDFReaderView v = (PDFReaderView) getView(page);
					v.setNormalPDFBp(result);
					// After the current page is shown, the neighbour in the last move direction is
					// rendered next.
					if(page == mCurScreen){
						if(loadDirection == 1){
							loadNoramlPerviewBitmap(mCurScreen - 1);
						} else {
							loadNoramlPerviewBitmap(mCurScreen + 1);
						}
					}
				}
			}
		};
		mDrawEntire.execute();
	}

	/***
	 * 生成一张高质量是图片
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	protected PDFBitmapHolder drawPage(int page, RectF size) {
		Bitmap bm = drawPage(page, (int) size.width(), (int) size.height(), 0,
				0, (int) size.width(), (int) size.height());
		PDFBitmapHolder bitmapHolder = new PDFBitmapHolder();
		bitmapHolder.setBitmap(bm);
		return bitmapHolder;
	}

	
	public abstract void hideEmpty();

	protected LinkInfo[] getLinkInfo() {
		return core.getPageLinks(getMCurScreen());
	}

	public abstract void getLinkInfo(LinkInfo info);
	
	public RectF getPageRectF(PointF point) {
		return new RectF(0f, 0f, getNormalSize(point).x, getNormalSize(point).y);
	}
	public boolean getZoom() {
		return ((PDFReaderView) getView(mCurScreen)).isZoom();
	}

	private Point getNormalSize(final PointF nPointF) {

		// Scales a page to the group width keeping its aspect ratio: a 612 x 792 page on a 1080 px
		// wide group gives base about 1.765 and a normal size of 1080 x 1397.
		float base = getWidth() / nPointF.x;

		int nW = (int) (nPointF.x * base); // 标准宽度
		int nH = (int) (nPointF.y * base); // 标准高度
		return new Point(nW, nH);
	}

	public void setViewLastX(MotionEvent event) {
		PDFReaderView view = (PDFReaderView) getView(mCurScreen);
		if (view != null) {
			// The child's lastX is set only once per gesture; isSetLastX is cleared when
			// onInterceptTouchEvent sees ACTION_UP.
			if(!isSetLastX){
				view.setLastX(event);
				isSetLastX = true;
			}
		}
	}

	public void handlerTouch(MotionEvent event) {
		// Passes the event unchanged to the current page's child, used when that child is zoomed
		// or scrolls its own content.
		PDFReaderView view = (PDFReaderView) getView(mCurScreen);
		if (view != null) {
			view.onTouchEvent(event);
		}
	}
	 
}
