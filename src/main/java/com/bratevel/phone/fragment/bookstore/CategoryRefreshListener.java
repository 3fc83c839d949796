/*
 * Pull-to-refresh listener for the category fragment that reloads no data. A pull only schedules
 * the refresh indicator to stop about 200 ms later.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class CategoryRefreshListener implements PullToRefreshView.LoadListener {
    final CategoryFragement fragment;

    CategoryRefreshListener(CategoryFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        fragment.refreshView.postDelayed(new StopRefreshRunnable(this), 200L);
    }

    @Override
    public void onLoadStart(String nextUrl) {

    }
}
