/*
 * Background loader for the followed list, built like the purchased-list loader. A load-more call
 * fetches the next-page url, and any other call goes through getFollows with the refreshing flag.
 * On the main thread the result replaces or extends the adapter, toggles the empty text and passes
 * the next-page url to the refresh view.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.util.AppState;

class FollowLoadTask extends AsyncTask<Void, Void, FollowInfoEntryBean> {
    final FollowFragment fragment;
    final boolean loadMore;
    final String url;
    final boolean refreshing;

    FollowLoadTask(FollowFragment followFragment, boolean loadMore, String url, boolean refreshing) {
        this.fragment = followFragment;
        this.loadMore = loadMore;
        this.url = url;
        this.refreshing = refreshing;
    }

    @Override
    protected FollowInfoEntryBean doInBackground(Void... params) {
        if (this.loadMore) {
            return this.fragment.dataManager.fetchFollowInfo(this.url);
        }
        return this.fragment.dataManager.getFollows(this.url, this.refreshing);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(FollowInfoEntryBean result) {
        super.onPostExecute(result);
        // Refreshing ends on every completion, before the cancel check.
        this.fragment.refreshView.finishRefreshing();
        if (!isCancelled()) {
            if (result != null) {
                if (!this.loadMore) {
                    this.fragment.followList = result.ibLists;
                    this.fragment.adapter.setItems(result.ibLists);
                } else if (!(result.ibLists == null)) {
                    this.fragment.adapter.addItems(result.ibLists);
                }
            }
            if (this.fragment.adapter.getCount() == 0) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                this.fragment.emptyTextView.setVisibility(0);
            } else {
                this.fragment.emptyTextView.setVisibility(8);
            }
            String nextUrl = null;
            if (result != null) {
                nextUrl = result.nexturl;
            }
            this.fragment.refreshView.finishLoadMore(nextUrl);
            // Only the first plain load, which is neither a refresh nor a load-more, sets
            // AppState.refreshNeeded and calls refreshIfNeeded.
            if (!this.refreshing && !this.loadMore) {
                AppState.refreshNeeded = true;
                this.fragment.refreshIfNeeded();
            }
        }
    }
}
