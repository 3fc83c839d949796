/*
 * Search dialog bound to a category sub-fragment. The keyword entered in the dialog goes to the
 * fragment's doSearch, and searchType is passed through to the dialog.
 */
package com.bratevel.phone.fragment.bookstore;

import android.app.Activity;

import com.bratevel.phone.util.SearchDialog;

class CategorySubMessenger extends SearchDialog {
    final CategotySubFragement fragment;

    CategorySubMessenger(CategotySubFragement fragment, Activity context, int searchType) {
        super(context, searchType);
        this.fragment = fragment;
    }

    @Override
    protected void onSearch(String keyword) {
        fragment.doSearch(keyword);
    }
}
