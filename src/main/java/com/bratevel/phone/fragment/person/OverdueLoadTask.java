/*
 * Loads the overdue magazine list of OverdueFragement off the UI thread. It fetches the first page
 * from requestUrl or the next page from the fragment's pageUrl, then updates the adapter and
 * pageUrl on the UI thread.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;

class OverdueLoadTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final OverdueFragement fragment;
    final boolean loadMore;
    final String requestUrl;

    OverdueLoadTask(OverdueFragement fragment, boolean loadMore, String requestUrl) {
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.requestUrl = requestUrl;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... voids) {
        // In load-more mode requestUrl is ignored; the URL comes from fragment.pageUrl, read while
        // the task runs in the background.
        if (loadMore) {
            return fragment.dataManager.fetchInfo(fragment.pageUrl);
        }
        return fragment.dataManager.getOverdueMagazines(requestUrl);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(InfoEntryBean response) {
        super.onPostExecute(response);
        fragment.hideLoading();
        if (isCancelled()) return;
        if (response != null && response.status == 1) {
            if (loadMore) {
                if (response.ibLists != null) {
                    fragment.adapter.addItems(response.ibLists);
                }
            } else {
                // A first-page load replaces the list with ibLists exactly as received, even when
                // it is null. A load-more appends only a non-null list.
                fragment.adapter.setItems(response.ibLists);
            }
        }
        // pageUrl is updated for every result that reaches this point, whatever its status. A null
        // response clears it, which stops OverdueScrollListener from asking for more pages;
        // otherwise nexturl becomes the next page URL.
        fragment.pageUrl = response == null ? null : response.nexturl;
    }
}
