/*
 * Buys a book by card in the background, showing the fragment's loading view until the result
 * arrives. On status 1 it shows a success toast, reveals the download layout and, if the fragment
 * still has a book, starts that book's download through a new DownloadManager2. Any other status
 * toasts the returned error.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import app.download.DownloadManager2;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BookBuyTask extends AsyncTask<Void, Void, InfoEntryBean> {

    /** 外层 Fragment 引用 */
    final BookDetailFragement fragment;

    /** 书籍标识 */
    final String bookId;

    BookBuyTask(BookDetailFragement fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        // Passes the fragment's current book id first and this task's own bookId second.
        InfoEntryBean bean = fragment.favoriteStore.buyBookByCard(fragment.book.bookId, bookId);
        return bean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean result) {
        super.onPostExecute(result);
        // The loading view is hidden first, before isCancelled is checked, so it goes away
        // whatever the outcome below.
        fragment.hideLoading();
        if (isCancelled()) {
            return;
        }
        if (result.status == 1) {
            ToastUtil.show(fragment.activity, R.string.buy_success);
            // 显示下载控件
            fragment.downloadLayout.setDownloadLayoutVisible(true);
            // The download starts only when fragment.book is set; the download layout was made
            // visible either way.
            if (fragment.book != null) {
                DownloadManager2 manager = new DownloadManager2(
                        fragment.activity);
                manager.downloadBook(fragment.book);
            }
        } else {
            // 购买失败
            ToastUtil.show(fragment.activity, result.error);
        }
    }
}
