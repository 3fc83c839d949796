/*
 * Drives paging and redraws for the overdue list. onScroll records the current total item count.
 * Each scroll-state change then checks whether the last row is on screen and a next-page URL
 * exists.
 */
package com.bratevel.phone.fragment.person;

import android.text.TextUtils;
import android.widget.AbsListView;

/** 列表滚动监听 */
class OverdueScrollListener implements AbsListView.OnScrollListener {
    final OverdueFragement fragment;
    private int totalItemCount;
    private int scrollState;

    OverdueScrollListener(OverdueFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Example: with 20 items, a last visible position of 19 and a non-empty pageUrl, a
        // load-more starts. A null or empty pageUrl never triggers one.
        if (!TextUtils.isEmpty(fragment.pageUrl) && absListView.getLastVisiblePosition() == totalItemCount - 1) {
            fragment.loadOverdue(true, null);
        }
        // The list is redrawn only on the change into idle, not when idle is reported again.
        if (scrollState == SCROLL_STATE_IDLE && this.scrollState != scrollState) {
            fragment.adapter.notifyDataSetChanged();
        }
        this.scrollState = scrollState;
    }
}
