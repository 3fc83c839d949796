/*
 * Callback for the search fragment that opens the detail for the key parameter and content it
 * receives.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

class SearchHistoryListener extends AbstractCallback {
    final SearchFragement fragment;

    SearchHistoryListener(SearchFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfo(String keyParam, String content) {
        fragment.openDetail(keyParam, content);
    }
}
