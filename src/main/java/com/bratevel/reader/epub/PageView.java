/*
 * Shows one chapter's XHTML in a MyWebView laid out as screen-wide columns, one screen per page. A
 * saved progress fraction given through loadContent is applied at the next page-change report.
 * Taps are detected here and sent through FlipCallback, and swipes reach the web view only while
 * the page is interactive.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bratevel.reader.model.Chapter;
import com.bratevel.reader.model.TocItem;
import com.bratevel.reader.util.FileUtils;

import java.io.File;

/**
 * 一个章节页面：用MyWebView按屏分页显示章节的xhtml
 */
public class PageView extends FrameLayout implements PageListener {
	/** 分栏样式：每屏一栏，横向翻页 */
	private static final String PAGE_STYLE = "<style>html,body{height:100%;margin:0;}"
			+ "body{-webkit-column-width:100vw;-webkit-column-gap:0;padding:0 8px;box-sizing:border-box;}</style>";

	private MyWebView webView;
	private FlipCallback callback;
	private Chapter chapter;
	private String bookPath;
	/**
	 * When false, touches still feed tap detection but are withheld from the web view.
	 */
	private boolean interactive = true;
	/** 章节载入后要翻到的阅读进度 */
	private float pendingProgress;
	private float downX;
	private float downY;

	public PageView(Context context) {
		super(context);
		webView = new MyWebView(context, null);
		webView.setPageListener(this);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void setFlipCallback(FlipCallback callback) {
		this.callback = callback;
	}

	public final void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	/** 页面是否接受滑动（点击总会切换工具栏） */
	public final void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public final void setChapter(Chapter chapter) {
		this.chapter = chapter;
		show(chapter.getPath());
	}

	/**
	 * 载入内容：参数是章节文件路径时直接显示；否则是上次的阅读进度，章节载入后翻到该处
	 */
	public final void loadContent(String content) {
		if (new File(content).isFile()) {
			show(content);
			return;
		}
		try {
			pendingProgress = Float.parseFloat(content);
		} catch (NumberFormatException e) {
			pendingProgress = 0;
		}
	}

	private void show(String path) {
		try {
			String html = FileUtils.readText(path);
			int head = html.indexOf("</head>");
			// The style goes just before </head> so it stays inside the document head; a page
			// without a head gets it prepended.
			html = head < 0 ? PAGE_STYLE + html : html.substring(0, head) + PAGE_STYLE + html.substring(head);
			webView.getSettings().setJavaScriptEnabled(true);
			// setFlipCallback has to come before setChapter: with no callback the exception is
			// caught here and nothing is shown.
			webView.getSettings().setDefaultFontSize(callback.getFontSize());
			webView.loadContent(html, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void clearContent() {
		chapter = null;
		webView.loadUrl("about:blank");
	}

	public final TocItem getTocItem() {
		return (TocItem) chapter;
	}

	/** 章节内的阅读进度 0~1 */
	public final float getReadingProgress() {
		// Example: page 3 of 10 gives 0.3, and an unmeasured page count gives 0.
		return webView.pageCount <= 0 ? 0 : webView.currentPage * 1.0f / webView.pageCount;
	}

	/** 由外层接管滑动时，网页回到当前屏 */
	public final void flip() {
		webView.scrollToCurrentPage();
	}

	/** 已在章节第一屏，再右滑就是上一章 */
	public final boolean hasPrevious() {
		return webView.isFirstPage();
	}

	/** 已在章节最后一屏，再左滑就是下一章 */
	public final boolean hasNext() {
		// A pageCount of 0 or 1 also returns true, so an unmeasured or single-screen chapter
		// passes swipes on to the next chapter.
		return webView.pageCount <= 1 || webView.isLastPage();
	}

	public final void setPageAlpha(float alpha) {
		setAlpha(alpha);
	}

	public final void release() {
		webView.release();
		webView.destroy();
		// Dropping the callback stops later touches and fling reports from calling into the
		// container.
		callback = null;
		chapter = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up within 10 px of the down on both axes, and it notifies the callback
			// even when the page is not interactive.
			if (Math.abs(ev.getX() - downX) < 10 && Math.abs(ev.getY() - downY) < 10 && callback != null) {
				callback.onFlipStart();
			}
			break;
		default:
			break;
		}
		// 页面收下整个触摸序列，才能认出点击
		if (interactive) {
			super.dispatchTouchEvent(ev);
		}
		return true;
	}

	@Override
	public void onPageChanged(int page) {
		// Applies the pending progress once, at the first page report with a known page count,
		// then clears it.
		if (pendingProgress > 0 && webView.pageCount > 0) {
			// Example: progress 0.5 over 7 pages targets page 3, and progress 1.0 is clamped to
			// the last page, 6.
			int target = Math.min(webView.pageCount - 1, (int) (pendingProgress * webView.pageCount));
			pendingProgress = 0;
			webView.scrollToPage(target);
		}
	}

	@Override
	public void onFling() {
		if (callback != null) {
			callback.onFlipEnd();
		}
	}
}
