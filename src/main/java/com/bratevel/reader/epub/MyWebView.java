/*
 * Shows HTML book content in a WebView laid out as side-by-side pages, each one view-width wide,
 * and moves between them by scrolling horizontally. A Scroller animates each page turn, and
 * computeScroll applies its position frame by frame. Touch handling drags the content with the
 * finger, then on release uses a VelocityTracker to go back a page, go forward a page, or snap
 * back to the current page. Page changes and flings are reported to the PageListener.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Scroller;

import com.bratevel.reader.util.FileUtils;

import java.io.File;

/**
 * epub容器
 */
public class MyWebView extends WebView {
	PageListener pageListener;
	private PopupWindow popup;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		androidInitRes();
	}

	/**
	 * the content's mime type
	 */
	public String mimeType = "text/html";
	/** the current file's encoding */
	public String encoding = "UTF-8";
	/** the current page */
	int currentPage = 0;
	/** the number of the pages */
	int pageCount = 0;
	private float lastX;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Minimum horizontal speed, in pixels per second, that counts as a page-turn swipe.
	 */
	private final int flingThreshold = 300;

  

	private void saveTouchX(MotionEvent e) {
		lastX = e.getX();
	}

	

  public final void scrollToCurrentPage() {
    scrollToPage(currentPage);
  }

  public final synchronized void scrollToPage(int newPage) {
    currentPage = newPage;
    // Page n begins at x = width * n, so the scroll covers only the rest of the distance. Example:
    // width 720, page 2 and scrollX 1300 give dx = 140.
    int dx =  getWidth() * newPage - getScrollX();
    scroller.startScroll(getScrollX(), 0, dx, 0, 500);
    pageListener.onPageChanged(newPage);
    postInvalidate();
  }

  public final void setPageListener(PageListener pageListener) {
    this.pageListener = pageListener;
  }

  /**
	 * 加载内容
	 * 
	 * @param content
	 *            内容
	 */
  public final void loadContent(String content, String baseDir) {
	//从第一页开始  
	currentPage = 0;
    // The base URL points at the content's directory so that relative links in the HTML load from
    // there.
    loadDataWithBaseURL("file://" + FileUtils.getBasePath(baseDir) + File.separator, content,
        mimeType, encoding, "");
  }

  /**
	 * 下一页
	 */
  public final void nextPage() {
    // Stays on the last page rather than going past it, but still scrolls so that a partial drag
    // snaps back.
    if (currentPage < pageCount - 1) {
      currentPage = currentPage + 1;
    }
    scrollToPage(currentPage);
  }

  /**
	 * 上一页
	 */
  public final void previousPage() {
    if (currentPage > 0) {
      currentPage = currentPage - 1;
    }
    scrollToPage(currentPage);
  }

  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
    }
  }

  /** is the current page the last */
  public final boolean isLastPage() {
    return currentPage == pageCount - 1;
  }

  /** is the current page the first */
  public final boolean isFirstPage() {
    return currentPage == 0;
  }

  @Override
  public boolean performLongClick() {
    // Returns true without calling super, so the WebView's own long-press handling does not run.
    return true;
  }

  /** Release the popup, scroller, listener and velocity tracker */
  public final void release() {
    if (popup != null) {
      popup.dismiss();
      popup = null;
    }
    scroller = null;
    pageListener = null;
    velocityTracker = null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);

    int action = event.getAction();

    // The action is not masked, so multi-pointer events go straight to super.
    switch (action) {
    case MotionEvent.ACTION_DOWN:

      if (!scroller.isFinished()) {
        scroller.abortAnimation();
      }
      saveTouchX(event);
      break;

    case MotionEvent.ACTION_MOVE:
      // The horizontal finger movement since the last event scrolls the content; returning true
      // keeps super from also handling the move.
      scrollBy((int) (lastX - event.getX()), 0);
      saveTouchX(event);
      return true;

    case MotionEvent.ACTION_UP:
      // Velocities are in pixels per second; a positive X velocity means the finger moved right,
      // which goes back a page.
      velocityTracker.computeCurrentVelocity(1000);
      int velocity = (int) velocityTracker.getXVelocity();
      int vY = (int) velocityTracker.getYVelocity();

      if ((velocity > flingThreshold) && (Math.abs(vY) > 75) && currentPage > 0) {
        previousPage();
      } else if ((Math.abs(vY) > 75) && (velocity < -flingThreshold) && currentPage < pageCount - 1) {
        nextPage();
      } else {
        scrollToCurrentPage();
      }
      if (Math.abs(velocity) > 75 && Math.abs(vY) > 75) {
         pageListener.onFling();
  
      }

      // The tracker is recycled after each gesture, and the next down event obtains a new one.
      velocityTracker.recycle();
      velocityTracker = null;
      break;
    }

    return super.onTouchEvent(event);
  }

  private void androidInitRes() {
    scroller = new Scroller(this.getContext());
    WebViewClient client = new PageWebViewClient(this);
    this.setWebViewClient(client);
  }
	
}
