/*
 * Fetches one page of entries from the given url in the background for the list fragment. It then
 * ends the pull-to-refresh state and either appends the page when loadMore is true or replaces the
 * adapter's items.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.InfoEntryBean;

class LoadMoreTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final String url;
    final boolean loadMore;
    final MoreFragement fragment;

    LoadMoreTask(MoreFragement fragment, String url, boolean loadMore) {
        this.fragment = fragment;
        this.url = url;
        this.loadMore = loadMore;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        return fragment.dataManager.fetchInfoEntry(url);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.pullToRefresh.finishRefreshing();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(InfoEntryBean bean) {
        super.onPostExecute(bean);
        // A cancelled task has already finished refreshing in onCancelled, so nothing further runs
        // here.
        if (isCancelled()) {
            return;
        }

        fragment.pullToRefresh.finishRefreshing();

        // A null result still ends the load-more state, with a null next url.
        String nextUrl = null;
        if (bean != null) {
            nextUrl = bean.nexturl;
        }
        fragment.pullToRefresh.finishLoadMore(nextUrl);
        // Padding stays on only while a next page url is non-empty; for example, a missing nexturl
        // turns it off.
        fragment.adapter.setPaddingEnabled(!TextUtils.isEmpty(nextUrl));

        if (bean != null && bean.status == 1) {
            if (loadMore) {
                fragment.adapter.addItems(bean.ibLists);
            } else {
                fragment.adapter.setItems(bean.ibLists);
            }
        }
    }
}
