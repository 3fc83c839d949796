/*
 * Fetches one page of entries for CategotySubFragement on a background thread and applies it on
 * the main thread to one of two tabs. Tab 0 uses infoEntry and newestAdapter; any other tab uses
 * infoEntryCache and hotestAdapter. Mode 0 calls getMagazineList when refresh is set and
 * getBookList otherwise. Mode 1 fetches the nexturl stored for the tab. When it completes, it ends
 * both indicators, stores the result and enables the adapter's padding only when a next page
 * exists.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.InfoEntryBean;

import java.util.List;

// loadMode 0 reloads the list, 1 appends the next page
class CategoryLoadTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final CategotySubFragement fragment;
    final boolean refresh;
    final int loadMode;
    final String categoryId;
    final int tabIndex;
    /**
     * When true, a null or status-0 result is still stored. Example: a null result with forceShow
     * stores null as the tab's entry and disables padding, but leaves the items unchanged.
     */
    final boolean forceShow;

    CategoryLoadTask(CategotySubFragement fragment, int loadMode, boolean refresh, String categoryId, int tabIndex, boolean forceShow) {
        this.fragment = fragment;
        this.loadMode = loadMode;
        this.refresh = refresh;
        this.categoryId = categoryId;
        this.tabIndex = tabIndex;
        this.forceShow = forceShow;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        switch (this.loadMode) {
            case 0:
                if (this.refresh) {
                    return this.fragment.dataManager.getMagazineList(this.categoryId, this.tabIndex, this.forceShow);
                }
                return this.fragment.dataManager.getBookList(this.categoryId, this.tabIndex, this.forceShow);
            case 1:
                // Reads the next-page URL from the entry stored for this tab by the previous
                // completed load.
                if (this.tabIndex == 0) {
                    return this.fragment.dataManager.fetchInfoEntry(this.fragment.infoEntry.nexturl);
                }
                return this.fragment.dataManager.fetchInfoEntry(this.fragment.infoEntryCache.nexturl);
            default:
                // Any other mode yields null, which onPostExecute handles like a failed fetch.
                return null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        switch (this.loadMode) {
            case 0:
                this.fragment.refreshView.finishRefreshing();
                return;
            case 1:
                this.fragment.refreshView.finishLoadMore(null);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPostExecute(InfoEntryBean result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            // A failed or status-0 result without forceShow only snaps the view back to its
            // header. The stored entry, the items and the load-more state keep their earlier
            // values.
            if ((result == null || result.status == 0) && !this.forceShow) {
                this.fragment.refreshView.snapToHeader();
                return;
            }
            this.fragment.refreshView.finishRefreshing();
            String nextUrl = result == null ? null : result.nexturl;
            this.fragment.refreshView.finishLoadMore(nextUrl);
            if (this.tabIndex == 0) {
                this.fragment.infoEntry = result;
                // Example: a nexturl of null or "" disables padding, and any non-empty URL enables
                // it.
                this.fragment.newestAdapter.setPaddingEnabled(!TextUtils.isEmpty(nextUrl));
            } else {
                this.fragment.infoEntryCache = result;
                this.fragment.hotestAdapter.setPaddingEnabled(!TextUtils.isEmpty(nextUrl));
            }
            // Items change only for status 1, so a forced status-0 result updates the stored entry
            // and the indicators but not the list.
            if (result != null && result.status == 1) {
                List ibLists;
                switch (this.loadMode) {
                    case 0:
                        if (this.tabIndex == 0) {
                            CategotySubFragement categotySubFragement = this.fragment;
                            if (result == null) {
                                ibLists = null;
                            } else {
                                ibLists = result.ibLists;
                            }
                            categotySubFragement.newestAdapter.setItems(ibLists);
                            return;
                        }
                        CategotySubFragement categotySubFragement2 = this.fragment;
                        if (result == null) {
                            ibLists = null;
                        } else {
                            ibLists = result.ibLists;
                        }
                        categotySubFragement2.hotestAdapter.setItems(ibLists);
                        return;
                    case 1:
                        // Load-more appends only when the page has a list; a null list leaves the
                        // items as they were.
                        if (result != null && result.ibLists != null) {
                            if (this.tabIndex == 0) {
                                this.fragment.newestAdapter.addItems(result.ibLists);
                                return;
                            } else {
                                this.fragment.hotestAdapter.addItems(result.ibLists);
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
