/*
 * Inflates the reader's bottom toolbar and routes its clicks to ToolListener; opening the menu
 * also hides the toolbar through ReaderListener. The progress bar reports drag values here, and
 * only the last value before the drag stops is used, as a 1-based chapter index.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.listener.ToolListener;

/**
 * 阅读器底部工具栏：章节进度条、书架、目录、字号、书签、背景
 */
public class ToolView extends LinearLayout implements View.OnClickListener, ProgressListener {
	private MyBarView progressBar;
	private View bookmarkView;
	private TextView fontSizeText;
	private ToolListener toolListener;
	private ReaderListener readerListener;
	/** 拖动进度条选中的章节 */
	private int seekProgress;

	public ToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.epub_main_tool, this);
		progressBar = (MyBarView) view.findViewById(R.id.epub_tool_bar);
		progressBar.setListener(this);
		bookmarkView = view.findViewById(R.id.epub_tool_iv_bookmark);
		fontSizeText = (TextView) view.findViewById(R.id.epub_tool_tv_fontsize);
		// Every listed id must exist in epub_main_tool; otherwise findViewById returns null and
		// setOnClickListener throws.
		int[] ids = { R.id.epub_tool_tv_bookshelf, R.id.epub_tool_tv_menu, R.id.epub_tool_tv_font_small,
				R.id.epub_tool_tv_font_big, R.id.epub_tool_iv_bookmark, R.id.epub_tool_iv_bg_day, R.id.epub_tool_iv_bg_night };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Both listeners must be set before any click or drag end, since onClick and onStopTracking
	 * use them without null checks.
	 */
	public final void setListeners(ToolListener toolListener, ReaderListener readerListener) {
		this.toolListener = toolListener;
		this.readerListener = readerListener;
	}

	public final void reset() {
		bookmarkView.setSelected(false);
	}

	public final void setBookmarked(boolean bookmarked) {
		bookmarkView.setSelected(bookmarked);
	}

	public final void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public final void setMaxProgress(int max) {
		progressBar.setMaxProgress(max);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epub_tool_tv_bookshelf:
			toolListener.exitReader();
			break;
		case R.id.epub_tool_tv_menu:
			// The toolbar is hidden before the menu slides in.
			readerListener.setToolbarVisible(false);
			toolListener.toggleMenu(true);
			break;
		case R.id.epub_tool_tv_font_small:
			// The font buttons display the size the listener returns after the change.
			fontSizeText.setText(String.valueOf(toolListener.decreaseFontSize()));
			break;
		case R.id.epub_tool_tv_font_big:
			fontSizeText.setText(String.valueOf(toolListener.increaseFontSize()));
			break;
		case R.id.epub_tool_iv_bookmark:
			toolListener.toggleBookmark();
			break;
		case R.id.epub_tool_iv_bg_day:
			toolListener.setBackgroundStyle(R.drawable.epub_bg_day);
			break;
		case R.id.epub_tool_iv_bg_night:
			toolListener.setBackgroundStyle(R.drawable.epub_bg_night);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		seekProgress = progress;
	}

	@Override
	public void onStopTracking() {
		// A value below 1 is raised to 1, so dragging to 0 opens the first chapter.
		toolListener.jumpToChapter(String.valueOf(Math.max(1, seekProgress)));
	}
}
