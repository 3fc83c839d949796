/*
 * Fetches a book's issue details in the background while the fragment shows its loading view.
 * onPostExecute hides the loading view first. Then, if the task is not cancelled and a result
 * arrived, it binds result.bsb on status 1 or toasts result.error otherwise.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.BookBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BookLoadTask extends AsyncTask<Void, Void, BookBean> {

    /** 外层 Fragment 引用 */
    final BookDetailFragement fragment;

    /** 书籍标识 */
    final String bookId;

    BookLoadTask(BookDetailFragement fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    protected BookBean doInBackground(Void... params) {
        BookBean bean = fragment.favoriteStore.getBookIssue(bookId);
        return bean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(BookBean result) {
        super.onPostExecute(result);
        fragment.hideLoading();
        // With a null result or a cancelled task, hiding the loader is the only visible change.
        if (!isCancelled() && result != null) {
            if (result.status == 1) {
                fragment.bindBook(result.bsb);
            } else {
                // 获取书籍失败
                ToastUtil.show(fragment.activity, result.error);
            }
        }
    }
}
