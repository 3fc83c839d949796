/*
 * Pull-to-refresh listener for the recommendation fragment. A pull reloads data with refresh set
 * to true, and the overload that takes a next url does nothing.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class RecommandRefreshListener implements PullToRefreshView.LoadListener {
    final RecommandFragement fragment;

    RecommandRefreshListener(RecommandFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        fragment.loadData(true);
    }

    @Override
    public void onLoadStart(String nextUrl) {

    }
}
