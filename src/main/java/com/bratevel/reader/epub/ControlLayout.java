/*
 * Pages horizontally through a book's chapter list by reusing three PageView children in rotation.
 * Chapter n is always shown by the view at key n % 3 of pageMap and laid out at x = n * width, so
 * showing a chapter means scrolling to pageIndex * width. A touch is intercepted only to let the
 * current page flip its own content. When a gesture reaches onTouchEvent, dragging scrolls the
 * layout, and on release the fling velocity picks the previous chapter, the next one, or a snap
 * back. Moving one chapter lays out and loads the neighbour beyond it ahead of time and sets a
 * pending flag that clearFlipFlags resolves. The ReaderListener must be set first, since every
 * page change reports progress to it.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.bratevel.reader.model.Chapter;
import com.bratevel.reader.model.TocItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlLayout extends ViewGroup implements FlipCallback {

	/**书籍目录列表*/
	List chapters;
	
	/**当前页*/
	int pageIndex = 0;
	
	/**中心页，用以确定左边和右边页*/
	int centerIndex = 0;
	
	/**快速滑动的界限值*/
	private final int flingThreshold = 150;
	
	/**字号*/
	private int fontSize = 16;
	
	/**书籍3个分页，以及当前触摸的页*/
	private PageView pageOne, pageTwo, pageThree, currentPage;

	/**
	 * One match-parent parameter object shared by all three children.
	 */
	private LayoutParams childParams;

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	/**
	 * Last x seen in the gesture; updated on every move so that scroll deltas are incremental.
	 */
	private int touchDownX;

	/**向回滑动标志位*/
	private boolean prevPending = false;

	/**向进入滑动标志位*/
	private boolean nextPending = false;
	
	/**页回调接口，通知控制层相关信息*/
	ReaderListener listener;

	/**
	 * 	本类中3页轮流作为左页、中页、右页，映射用来根据页码取出哪个PageView（pageOne 或 pageTwo 或 pageThree）
	 */
	private Map pageMap = null;

	//------------- 构造函数-------------------------------------

	public ControlLayout(Context context) {
		super(context);
		initViews(context);
	}

	public ControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	} 

	private void initViews(Context context) {
		scroller = new Scroller(context);
		// Keys 0, 1 and 2 stay fixed to pageOne, pageTwo and pageThree; pageAt maps a chapter onto
		// them with % 3.
		pageMap = new HashMap();
		childParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pageOne = new PageView(context);
		pageOne.setFlipCallback(this);
		pageTwo = new PageView(context);
		pageTwo.setFlipCallback(this);
		pageThree = new PageView(context);
		pageThree.setFlipCallback(this);
		
		pageMap.put(Integer.valueOf(0), pageOne);
		pageMap.put(Integer.valueOf(1), pageTwo);
		pageMap.put(Integer.valueOf(2), pageThree);
		addView(pageOne, childParams);
		addView(pageTwo, childParams);
		addView(pageThree, childParams);
	}

	/**设置向某一页的动画*/
	private void scrollToPage(int page) {
		// Animates over 500 ms from the current scroll to page * width; e.g. width 720, page 3 and
		// scrollX 2000 give an offset of 160. pageIndex and progress update even when no scroll is
		// needed.
		if (getScrollX() != page * getWidth()) {
			int offset = page * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, offset, 0, 500);
			postInvalidate();
		}
		pageIndex = page;
		listener.onProgressChanged(pageIndex);
	}

	
	/**根据页码设置3页内容——前一页、中间页、后一页*/
	private void updatePages(boolean relayout) {
		// Picks centerIndex so that chapters centerIndex-1 to centerIndex+1 form the loaded
		// window: 1 at the first chapter, size-2 (but at least 1) at the last, otherwise the
		// current chapter.
		if (pageIndex == 0) { //first page
			centerIndex = 1;
			pageOne.setInteractive(false);
		} else if (pageIndex == chapters.size() - 1) { //last page
			centerIndex = Math.max(1, chapters.size() - 2);
			pageAt(centerIndex).clearContent();
			pageAt(centerIndex - 1).clearContent();
		} else { //middle page
			centerIndex = pageIndex;
			pageAt(centerIndex - 1).clearContent();
		}
		setChapterAt(centerIndex);
		// The left neighbour is set without a bounds check, which holds because centerIndex is
		// never below 1.
		pageAt(centerIndex - 1).setChapter((Chapter) chapters.get(centerIndex - 1));
		setChapterAt(centerIndex + 1);

		if (relayout) {
			// Re-runs onLayout directly to place the three views at their chapter offsets and
			// scroll to pageIndex; onLayout does not read the bounds arguments.
			onLayout(false, 0, 0, getWidth(), getTop());
		}
		
		listener.onProgressChanged(pageIndex);
	}

	/**下一页*/
	private void nextPage() {
		// At the last chapter only a toast is shown, and scrollToPage snaps back to the same
		// chapter.
		if (pageIndex >= chapters.size() - 1) {
			Toast.makeText(getContext(), "\u6700\u540e\u4e00\u7bc7!",
					Toast.LENGTH_SHORT).show();
			
		} else {
			++pageIndex;
			
			// Preloads chapter pageIndex+1 one width to the right; e.g. moving to chapter 4 loads
			// chapter 5 into key 5 % 3 = 2 at x 5 * width. This is skipped for chapter 1 and for
			// the last chapter.
			if (pageIndex > 1 && pageIndex < chapters.size() - 1) {
				PageView nextView = (PageView) pageMap.get(Integer.valueOf((pageIndex + 1) % 3));
				nextView.layout(getWidth() * (pageIndex + 1), 0, getWidth() * (2 + pageIndex), getHeight());
				nextView.setChapter((Chapter) chapters.get(pageIndex + 1));
				nextPending = true;
			}
		}
		scrollToPage(pageIndex);
	}

	/**回到当前页*/
	private void redraw() {
		scrollToPage(pageIndex);
	}

	/**上一页*/
	private void prevPage() {
		if (pageIndex <= 0) {
			Toast.makeText(getContext(), "\u7b2c\u4e00\u7bc7!", Toast.LENGTH_SHORT).show();
		} else {
			--pageIndex;
			// Mirror of nextPage: moving to chapter 4 loads chapter 3 into key 0 at x 3 * width.
			// This is skipped for chapter 0 and for the last two chapters.
			if (pageIndex > 0 && pageIndex < chapters.size() - 2) {
				PageView previousView = (PageView) pageMap.get(Integer.valueOf((-1 + pageIndex) % 3));
				previousView.layout(getWidth() * (pageIndex - 1), 0,
						getWidth() * pageIndex, getHeight());
				previousView.setChapter((Chapter) chapters.get(pageIndex - 1));
				prevPending = true;
			}
		}
		scrollToPage(pageIndex);
	}

	/**返回当前章节*/
	public final TocItem getCurrentChapter() {
		return pageAt(pageIndex).getTocItem();
	}

	/**
	 * Takes a one-based chapter number, rebuilds the window around it with relayout, and posts
	 * ShowPageTask 300 ms later.
	 */
	public final void jumpToPage(int page) {
		pageIndex = page - 1;
		updatePages(true);
		new Handler().postDelayed(new ShowPageTask(this), 300);
	}

	/**显示章节*/
	public final void showChapter(TocItem item, String content) {
		// With a TocItem, its one-based index selects the chapter and its path becomes the text
		// given to loadContent; with null, the current pageIndex and the given content are used.
		String str = content;
		if (item != null) {
			pageIndex = new Integer(item.getIndex()) - 1;
			str = item.getPath();
		}
		
		if (pageIndex == 0) { //first page
			centerIndex = 1;
			pageAt(centerIndex - 1).loadContent(str);
		} else if (pageIndex == chapters.size() - 1) { //last page
			centerIndex = Math.max(1, chapters.size() - 2);
			pageAt(centerIndex).clearContent();
			pageAt(centerIndex - 1).clearContent();
			// For books of three or more chapters, centerIndex+1 is the view showing the last
			// chapter.
			pageAt(centerIndex + 1).loadContent(str);
		} else { //middle page
			centerIndex = pageIndex;
			pageAt(centerIndex - 1).clearContent();
			pageAt(centerIndex).loadContent(str);
		}
		// All three refresh tasks run 300 ms later, on the thread that created these Handlers.
		new Handler().postDelayed(new LeftPageRefresh(this), 300);
		new Handler().postDelayed(new CenterPageRefresh(this), 300);
		new Handler().postDelayed(new RightPageRefresh(this), 300);

		onLayout(false, 0, 0, getWidth(), getTop());
	}

	/**设置回调接口*/
	public final void setListener(ReaderListener listener) {
		this.listener = listener;
	}

	/**加载书籍*/
	public final void loadBook(String bookPath,
			List chapterList, int index,
			String content) {
		// chapters stays null until this runs, so nothing may page before it. index is the
		// zero-based chapter to open.
		chapters = chapterList;
		pageIndex = index;
		pageOne.setBookPath(bookPath);
		pageTwo.setBookPath(bookPath);
		pageThree.setBookPath(bookPath);
		showChapter(null, content);
	}

	/**设置页面是否可交互*/
	public final void setPagesEnabled(boolean enabled) {
		int i = 0;
		while (i < 3) {
			((PageView) pageMap.get(Integer.valueOf(i)))
					.setInteractive(enabled);
			i++;
		}
	}

	/**返回当前页码*/
	public final int getPageIndex() {
		return pageIndex;
	}
	
	/**设置本类中的页面是否可见*/
	public final void setPagesVisible(boolean visable) {
		for (int i = 0; i < 3; i++) {
			((PageView) pageMap.get(Integer.valueOf(i))).setVisibility(
					visable ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**得到当前阅读的进度*/
	public final float getCurrentProgress() {
		return pageAt(pageIndex).getReadingProgress();
	}

	//---------------------------------FlipCallback implementation----
	@Override
	public final int getFontSize() {
		return fontSize;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean eaten = false;

		// While the menu is open, every event is consumed here and no child sees it: the layout
		// snaps back to the current chapter and the touched or current page flips.
		if (this.listener.isMenuOpen()) {
			redraw();
			(currentPage != null ? currentPage : pageAt(pageIndex)).flip();
			eaten = true;
		} else {
			eaten = super.dispatchTouchEvent(event);
		}
		return eaten;
	}

	/**放大字体*/
	public final int increaseFontSize() {
		// Font size stays between 12 and 30; the window is refreshed without relayout.
		if (fontSize < 30) {
			fontSize = (1 + fontSize);
			updatePages(false);
		}
		return fontSize;
	}

	/**缩小字体*/
	public final int decreaseFontSize() {
		if (fontSize > 12) {
			fontSize = (-1 + fontSize);
			updatePages(false);
		}
		return fontSize;
	}

	@Override
	public final void turnToPrevPage() {
		prevPage();
	}
	
	@Override
	public final void turnToNextPage() {
		nextPage();
	}
	
	@Override
	public final void onFlipStart() {
		listener.toggleToolbar();
	}
	
	@Override
	public final void clearFlipFlags() {
		if (prevPending) { //返回上一页标志位
			pageAt(pageIndex - 1).setPageAlpha(1.0F); //设置上一页视图透明度
		}
		prevPending = false; //设置上一页标志位
		if (nextPending) { //进入下一页标志位
			pageAt(pageIndex + 1).setPageAlpha(0.0F);//设置下一页视图透明度
		}
		nextPending = false;//设置下一页标志位
	}

	
	/**翻页结束*/
	@Override
	public final void onFlipEnd() {
		listener.closeMenu();
	}
	
	/**
	 * Afterwards the layout cannot page, scroll or lay out again, because the page views,
	 * chapters, scroller and listener are all null.
	 */
	public final void release() {
		pageOne.release();
		pageTwo.release();
		pageThree.release();
		pageOne = null;
		pageTwo = null;
		pageThree = null;
		currentPage = null;
		chapters = null;
		childParams = null;
		scroller = null;
		listener = null;
	}
	
	//-----------------------------------super implementation--------------
	
	private PageView pageAt(int index) {
		// E.g. chapter 7 maps to key 1, which is pageTwo. Callers pass only non-negative indices,
		// since a negative remainder has no entry.
		return (PageView) pageMap.get(Integer.valueOf(index % 3));
	}

	/** 第 index 章放进它的页面；书没有这一章（只有一两章时）就不放 */
	final void setChapterAt(int index) {
		if (index < chapters.size())
			pageAt(index).setChapter((Chapter) chapters.get(index));
	}
	
	/**计算视图滚动*/
	@Override
	public void computeScroll() {
		// Advances the animation started in scrollToPage one frame at a time, invalidating until
		// the scroller reports it is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean eaten = false;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the gesture began and which page owns it. At chapter 1, pageOne, which
			// holds chapter 0, is made non-interactive.
			touchDownX = (int) ev.getX();
			currentPage = pageAt(pageIndex);
			if (pageIndex == 1) {
				pageOne.setInteractive(false);
			}
			eaten = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag of more than 15 px toward a side where the page still has content calls the
			// page's flip, resets the start point and returns true, so this layout takes over the
			// gesture. Otherwise events stay with the child.
			if ((currentPage.hasPrevious() && ev.getX() - touchDownX > 15.0F)
					|| (currentPage.hasNext() && ev.getX() - touchDownX < -15.0F)) {
				touchDownX = (int) ev.getX();
				currentPage.flip();
				eaten = true;
			}
			break;
		default:
			eaten = super.onInterceptTouchEvent(ev);
			break;
		}
		
		return eaten;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// First places the children side by side in child order. Past chapter 0 it then moves the
		// three views to the slots of chapters centerIndex-1 to centerIndex+1. It always ends
		// scrolled to pageIndex.
		int childCount = getChildCount();
		int tempTotal = 0;
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) { // ignore gone child view
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			child.layout(tempTotal, 0, tempTotal + childWidth,
					child.getMeasuredHeight());
			tempTotal += childWidth;
		}
		
		if (pageIndex > 0) {
			pageAt(centerIndex).layout(getWidth() * centerIndex, 0,
					getWidth() * (1 + centerIndex), getHeight());
			pageAt(1 + centerIndex).layout(getWidth() * (1 + centerIndex), 0, 
					getWidth() * (2 + centerIndex), getHeight());
			pageAt(centerIndex - 1).layout(getWidth() * (-1 + centerIndex), 0,
					getWidth() * centerIndex, getHeight());
		}

		scrollTo(this.pageIndex * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int i = getChildCount();
		for (int j = 0; j < i; j++) {
			View child = getChildAt(j);
			// Each child gets the parent's own specs, so each page is as large as the layout.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls toward later chapters.
			int fix = (int) (touchDownX - ev.getX());
			scrollBy(fix, 0);
			touchDownX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second. A rightward fling above 150 goes back a chapter, a
			// leftward one goes forward, and anything slower snaps back.
			velocityTracker.computeCurrentVelocity(1000);

			int velocity = (int) velocityTracker.getXVelocity();
			
			if (velocity > flingThreshold) {
				prevPage();
			} else if (velocity < -flingThreshold) {
				nextPage();
			} else {
				redraw();
			}
			
			// Only a fling reaches onFlipEnd, which closes the menu.
			if (Math.abs(velocity) > flingThreshold) {
				onFlipEnd();
			}
			
			velocityTracker.recycle();
			velocityTracker = null;
			currentPage = null;
			break;
		default:
			break;
		}
		return true;
	}
}
