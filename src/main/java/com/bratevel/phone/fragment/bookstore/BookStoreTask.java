/*
 * Sends a favorite request off the main thread for the book shown in the detail fragment, then
 * reports the result with a toast. Before the request it makes the store icon unclickable and
 * shows a loading indicator. Both are restored when the task completes or is cancelled, so
 * repeated taps cannot start overlapping requests.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BookStoreTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final BookDetailFragement fragment;

    BookStoreTask(BookDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        return fragment.favoriteStore.addFavorite(fragment.userId, fragment.book.bookId, "book", fragment.buyType);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.hideLoading();
        fragment.storeIcon.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.storeIcon.setClickable(false);
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean bean) {
        super.onPostExecute(bean);
        fragment.storeIcon.setClickable(true);
        fragment.hideLoading();
        // A null result ends silently here, after the icon and loading indicator have already been
        // restored.
        if (isCancelled() || bean == null) {
            return;
        }

        if (bean.status == 1) {
            // buyType sets what a success means: with 1 the icon is marked selected as stored, and
            // with any other value it is cleared as a cancelled store.
            if (fragment.buyType == 1) {
                fragment.storeIcon.setSelected(true);
                ToastUtil.showToast(fragment.activity, R.string.store_success);
            } else {
                fragment.storeIcon.setSelected(false);
                ToastUtil.showToast(fragment.activity, R.string.cancel_store_success);
            }
        } else {
            ToastUtil.showText(fragment.activity, bean.error);
        }
    }
}
