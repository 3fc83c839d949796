/*
 * Loads entries related to a book in the background. On a non-null result with status 1 it
 * replaces the fragment's overbuyAdapter items with result.ibLists. Failure, a null result and
 * cancellation leave the adapter unchanged, and no loading view is shown.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;

class InfoEntryLoadTask2 extends AsyncTask<Void, Void, InfoEntryBean> {

    /** 外层 Fragment 引用 */
    final BookDetailFragement fragment;

    /** 书籍标识 */
    final String bookId;

    InfoEntryLoadTask2(BookDetailFragement fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        // Uses the bookId this task was created with, not the fragment's current book.
        InfoEntryBean recommendBean = fragment.favoriteStore.getBookRelated(bookId);
        return recommendBean;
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
    protected void onPostExecute(InfoEntryBean result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }
        if (result != null && result.status == 1) {
            fragment.overbuyAdapter.setItems(result.ibLists);
        }
    }
}
