/*
 * Keeps the grid's ignoreNextUp flag in step with scrolling. The flag is true only while the user
 * is touch-scrolling, and any other scroll state clears it.
 */
package com.bratevel.phone.view;

import android.widget.AbsListView;

class BookselfScrollListener implements AbsListView.OnScrollListener {

	final BookselfGridView gridView;

	BookselfScrollListener(BookselfGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			gridView.ignoreNextUp = true;
		} else {
			gridView.ignoreNextUp = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
