/*
 * Load listener for the "more" list's pull-to-refresh view. A load without a URL reloads from the
 * fragment's moreUrl with false; a load given a URL loads that URL with true.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class MoreRefreshListener implements PullToRefreshView.LoadListener {

    final MoreFragement fragment;

    MoreRefreshListener(MoreFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        fragment.loadData(fragment.moreUrl, false);
    }

    @Override
    public void onLoadStart(String url) {
        fragment.loadData(url, true);
    }
}
