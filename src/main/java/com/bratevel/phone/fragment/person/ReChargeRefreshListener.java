/*
 * Maps pull-to-refresh events onto ReChargeFragment.loadRecharges. A plain refresh reloads from
 * the fragment's userId with loadMore false. A load that carries a URL fetches that page with
 * loadMore true.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.pull.view.PullToRefreshView;

/** 刷新监听 */
class ReChargeRefreshListener implements PullToRefreshView.LoadListener {
    final ReChargeFragment fragment;

    ReChargeRefreshListener(ReChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        this.fragment.loadRecharges(false, this.fragment.userId);
    }

    @Override
    public void onLoadStart(String url) {
        this.fragment.loadRecharges(true, url);
    }
}
