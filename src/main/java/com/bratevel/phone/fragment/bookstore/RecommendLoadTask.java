/*
 * Loads the "index" recommendations in the background. On status 1 it stores them in the fragment
 * and fills both the adapter rows and the ad strip from the same result.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.RecommendBean;

class RecommendLoadTask extends AsyncTask<Void, Void, RecommendBean> {
    final RecommandFragement fragment;
    final boolean refresh;

    RecommendLoadTask(RecommandFragement fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected RecommendBean doInBackground(Void... params) {
        return fragment.dataManager.getRecommended("index", refresh);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RecommendBean bean) {
        super.onPostExecute(bean);
        // The refresh indicator is stopped before the cancel check, so it is ended whether or not
        // the rest runs.
        fragment.pullToRefresh.finishRefreshing();

        if (isCancelled()) {
            return;
        }

        if (bean != null && bean.status == 1) {
            fragment.recommendData = bean;
            fragment.adapter.setItems(bean.rebs);
            fragment.listView.setAds(bean.adbs, false);
        }

        // Only a load without refresh marks the data as loaded and calls refreshIfVisible, even
        // when the result failed; pull refreshes skip this step.
        if (!refresh) {
            fragment.dataLoaded = true;
            fragment.refreshIfVisible();
        }
    }
}
