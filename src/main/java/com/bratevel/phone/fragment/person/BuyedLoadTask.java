/*
 * Background loader for the purchased list. doInBackground picks a fetch call, then onPostExecute,
 * on the main thread, writes the result into the fragment's items, adapter, empty view and refresh
 * view. A first page replaces the list, while a load-more page is appended to it.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppState;

class BuyedLoadTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final BuyedFragment fragment;
    final boolean loadMore;
    final String url;
    final boolean refreshing;

    BuyedLoadTask(BuyedFragment buyedFragment, boolean loadMore, String url, boolean refreshing) {
        this.fragment = buyedFragment;
        this.loadMore = loadMore;
        this.url = url;
        this.refreshing = refreshing;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        // A load-more call fetches the next-page url as given; any other call goes through
        // getBookshelf with the refreshing flag.
        if (this.loadMore) {
            return this.fragment.dataManager.fetchInfoEntry(this.url);
        }
        return this.fragment.dataManager.getBookshelf(this.url, this.refreshing);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Both indicators are stopped on cancel so the list does not stay in a busy state.
        this.fragment.refreshView.finishRefreshing();
        this.fragment.refreshView.finishLoadMore(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(InfoEntryBean result) {
        super.onPostExecute(result);
        this.fragment.refreshView.finishRefreshing();
        if (!isCancelled()) {
            if (result != null) {
                if (!this.loadMore) {
                    this.fragment.items = result.ibLists;
                    this.fragment.adapter.setItems(result.ibLists);
                } else if (!(result.ibLists == null)) {
                    this.fragment.adapter.addItems(result.ibLists);
                }
            }
            if (this.fragment.adapter.getCount() == 0) {
                // 0 is View.VISIBLE and 8 is View.GONE, so the empty text shows only when the
                // adapter holds no rows.
                this.fragment.emptyTv.setVisibility(0);
            } else {
                this.fragment.emptyTv.setVisibility(8);
            }
            // A failed fetch passes null as the next url.
            String nextUrl = null;
            if (result != null) {
                nextUrl = result.nexturl;
            }
            this.fragment.refreshView.finishLoadMore(nextUrl);
            // Only the first plain load, which is neither a refresh nor a load-more, sets
            // needRefreshBuyed and calls finishPendingRefresh.
            if (!this.loadMore && !this.refreshing) {
                AppState.needRefreshBuyed = true;
                this.fragment.finishPendingRefresh();
            }
        }
    }
}
