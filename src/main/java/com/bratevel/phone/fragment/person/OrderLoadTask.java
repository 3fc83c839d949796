/*
 * Loads one page of orders in the background and feeds it into the unpaid or paid list of the
 * order page. A load-more fetches the given next-page URL; otherwise the page is requested by its
 * url, page and cache arguments.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OrderBean;

class OrderLoadTask extends AsyncTask<Void, Void, OrderBean> {
    final boolean loadMore;
    final String url;
    final int page;
    final boolean fromCache;
    final OrderFragment fragment;

    OrderLoadTask(OrderFragment fragment, boolean loadMore, String url, int page, boolean fromCache) {
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.url = url;
        this.page = page;
        this.fromCache = fromCache;
    }

    @Override
    protected OrderBean doInBackground(Void... params) {
        if (loadMore) {
            return fragment.dataManager.fetchOrder(url);
        }
        return fragment.dataManager.getOrder(url, page, fromCache);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(OrderBean result) {
        super.onPostExecute(result);
        // Refreshing stops before any other check, so the pull header closes whatever the result.
        fragment.refreshView.finishRefreshing();
        if (isCancelled())
            return;
        if (result != null && result.status == 1) {
            // The list is chosen from currentStatus at completion, not at launch: 0 fills the
            // unpaid list and anything else the paid list; only a full unpaid load is also stored
            // in orders.
            if (fragment.currentStatus == 0) {
                if (loadMore) {
                    if (result.obLists != null) {
                        fragment.unpaidAdapter.addItems(result.obLists);
                    }
                } else {
                    fragment.orders = result.obLists;
                    fragment.unpaidAdapter.setItems(result.obLists);
                }
            } else {
                if (loadMore) {
                    if (result.obLists != null) {
                        fragment.paidAdapter.addItems(result.obLists);
                    }
                } else {
                    fragment.paidAdapter.setItems(result.obLists);
                }
            }
        }
        // A null result passes null as the next URL.
        fragment.refreshView.finishLoadMore(result == null ? null : result.nexturl);
        if (!fromCache && !loadMore) {
            // 数据从网络加载完成
            fragment.loadPending = true;
            fragment.loadIfVisible();
        }
    }

}
