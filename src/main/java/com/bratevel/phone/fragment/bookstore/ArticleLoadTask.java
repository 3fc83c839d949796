/*
 * Loads one page of article items off the main thread and pushes the result into the owning
 * fragment's list adapter and refresh view. doInBackground picks a loader call by isFirstPage.
 * onPostExecute runs on the UI thread: it stops the refresh indicator, updates the adapter only
 * when status is 1, and hands the next-page URL to the load-more footer. For a non-first,
 * non-forced load it also marks the fragment loaded and runs its deferred work.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.ArticleItemBean;

class ArticleLoadTask extends AsyncTask<Void, Void, ArticleItemBean> {

    /** 外层 Fragment 引用 */
    final ArticleMagFragement fragment;

    /** 是否第一页 */
    final boolean isFirstPage;

    /** 搜索关键字 */
    final String keyword;

    /** 是否强制刷新 */
    final boolean forceRefresh;

    ArticleLoadTask(ArticleMagFragement fragment,
                    boolean isFirstPage, String keyword, boolean forceRefresh) {
        this.fragment = fragment;
        this.isFirstPage = isFirstPage;
        this.keyword = keyword;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected ArticleItemBean doInBackground(Void... params) {
        ArticleItemBean bean;
        // When isFirstPage is true, fetchArticleItem is called with only the keyword; otherwise
        // getArticleList is called and also receives forceRefresh.
        bean = isFirstPage
                ? fragment.dataLoader.fetchArticleItem(keyword)
                : fragment.dataLoader.getArticleList(keyword, forceRefresh);
        return bean;
    }

    @Override
    protected void onPostExecute(ArticleItemBean result) {
        super.onPostExecute(result);
        // Runs before the status check, so the refresh indicator stops even for a null or failed
        // result.
        fragment.refreshView.finishRefreshing();
        ArticleItemBean bean = result;
        if (bean != null && bean.status == 1) {
            // When isFirstPage is false the list is replaced, but only with a non-null list; when
            // true the items are appended with no null check.
            if (!isFirstPage) {
                if (bean.mArticleList != null) {
                    fragment.adapter.setItems(bean.mArticleList);
                }
            } else {
                fragment.adapter.addItems(bean.mArticleList);
            }
        }
        // A null result yields a null next URL, which is still passed to finishLoadMore.
        String nextUrl = bean == null ? null : bean.nexturl;
        fragment.refreshView.finishLoadMore(nextUrl);
        // Only a non-first load without forceRefresh sets loaded and calls loadDeferred; for
        // example, isFirstPage=false with forceRefresh=true skips both.
        if (!isFirstPage && !forceRefresh) {
            fragment.loaded = true;
            fragment.loadDeferred();
        }
    }
}
