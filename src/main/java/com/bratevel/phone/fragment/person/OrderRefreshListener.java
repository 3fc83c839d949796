/*
 * Connects the order page's pull view to loadOrders: a pull reloads from the user id and a
 * load-more uses the next-page URL, both for the current status and with true as the last
 * argument.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.pull.view.PullToRefreshView;

class OrderRefreshListener implements PullToRefreshView.LoadListener {
    final OrderFragment fragment;

    OrderRefreshListener(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        fragment.loadOrders(false, fragment.userId, fragment.currentStatus, true);
    }

    @Override
    public void onLoadStart(String url) {
        fragment.loadOrders(true, url, fragment.currentStatus, true);
    }

}
