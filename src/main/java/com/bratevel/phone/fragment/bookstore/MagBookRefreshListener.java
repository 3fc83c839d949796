/*
 * Handles pull gestures for MagBookListFragment. A refresh runs the current search again when
 * there is a search key and otherwise ends at once; load-more always ends at once with an empty
 * message.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;

import com.bratevel.pull.view.PullToRefreshView;

class MagBookRefreshListener implements PullToRefreshView.LoadListener {

	final MagBookListFragment fragment;
	
	MagBookRefreshListener(MagBookListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadStart() {
		// Without a key there is nothing to search, so the spinner is closed right away instead of
		// being left open.
		if (!TextUtils.isEmpty(fragment.searchKey)) {
			fragment.loadBooks(fragment.searchKey, fragment.searchType);
		} else {
			fragment.pullToRefresh.finishRefreshing();
		}
	}

	@Override
	public void onLoadStart(String errorTitle) {
		fragment.pullToRefresh.finishLoadMore("");
	}

}
