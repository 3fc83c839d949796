/*
 * Shows only the bookmarked table-of-contents entries, reusing TocAdapter's rows, and tapping one
 * jumps to that chapter by its index.
 */
package com.bratevel.reader.adapter;

import android.content.Context;
import android.view.View;

import com.bratevel.reader.bookmark.BookmarkManager;
import com.bratevel.reader.listener.ToolListener;
import com.bratevel.reader.model.TocItem;

import java.util.ArrayList;

/**
 * 书签列表：目录里加了书签的章节，点击跳到该章
 */
public class ChapterAdapter extends TocAdapter {
	private BookmarkManager bookmarkManager;
	private ToolListener listener;
	private ArrayList<TocItem> marks;

	public ChapterAdapter(Context context, String bookId, ToolListener listener) {
		this(context, new ArrayList<TocItem>(), listener);
	}

	/**
	 * Passing the same list to the superclass lets loadMarks refill what is displayed without
	 * rebinding the adapter.
	 */
	private ChapterAdapter(Context context, ArrayList<TocItem> marks, ToolListener listener) {
		super(context, marks, listener);
		this.marks = marks;
		this.listener = listener;
		this.bookmarkManager = new BookmarkManager(context);
		loadMarks();
	}

	private void loadMarks() {
		marks.clear();
		for (Object item : listener.getTocItems()) {
			if (bookmarkManager.isBookmarked((TocItem) item)) {
				marks.add((TocItem) item);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Refilling first picks up bookmarks toggled since the last refresh.
		loadMarks();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The tag is the TocItem set in getView, and its 1-based index is sent as a string.
		listener.jumpToChapter(String.valueOf(((TocItem) v.getTag()).getIndex()));
	}
}
