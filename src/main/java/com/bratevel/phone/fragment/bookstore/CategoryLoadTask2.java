/*
 * Loads the book category list in the background for the category fragment and shows its loading
 * indicator while the request runs. The refresh flag is passed through to the data source
 * unchanged.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.CategoryBean;

class CategoryLoadTask2 extends AsyncTask<Void, Void, CategoryBean> {
    final CategoryFragement fragment;
    final boolean refresh;

    CategoryLoadTask2(CategoryFragement fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected CategoryBean doInBackground(Void... params) {
        return fragment.favoriteStore.getBookCategories(refresh);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(CategoryBean bookCategoryBean) {
        super.onPostExecute(bookCategoryBean);
        fragment.hideLoading();
        if (isCancelled()) {
            return;
        }

        // Only a non-null result with status 1 replaces the fragment's list. Covers are assigned
        // before the adapter receives the items, and any other result leaves the current list on
        // screen.
        if (bookCategoryBean != null && bookCategoryBean.status == 1) {
            fragment.books = bookCategoryBean.cgLists;
            fragment.assignCovers(fragment.books, false);
            fragment.categoryAdapter.setItems(fragment.books);
        }
    }
}
