/*
 * Search dialog for the store home fragment. A submitted word is not searched here; it is passed
 * to Navigator.openPushF together with the fragment's activity, 2 and null.
 */
package com.bratevel.phone.fragment.bookstore;

import android.app.Activity;

import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SearchDialog;

class StoreHomeMessenger extends SearchDialog {
    final StoreHomeFragement fragment;

    StoreHomeMessenger(StoreHomeFragement fragment, Activity activity, int searchWord) {
        super(activity, searchWord);
        this.fragment = fragment;
    }

    @Override
    protected void onSearch(String searchWord) {
        Navigator.openPushF(fragment.activity, 2, null, searchWord);
    }
}
