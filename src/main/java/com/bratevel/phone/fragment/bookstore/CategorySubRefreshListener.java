/*
 * Connects the fragment's PullToRefreshView to loadData. A pull-down calls it with 0 and the
 * fragment's categoryId, and a load-more request calls it with 1 and the URL supplied by the view.
 * Both calls pass the current tab, isMagazine and true.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class CategorySubRefreshListener implements PullToRefreshView.LoadListener {
    final CategotySubFragement fragment;

    CategorySubRefreshListener(CategotySubFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        this.fragment.loadData(0, this.fragment.isMagazine, this.fragment.categoryId, this.fragment.currentTab, true);
    }

    @Override
    public void onLoadStart(String url) {
        this.fragment.loadData(1, this.fragment.isMagazine, url, this.fragment.currentTab, true);
    }
}
