/*
 * Callback that passes a keyword entry's key parameter and content straight to the search
 * fragment's openDetail.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

class SearchKeywordListener extends AbstractCallback {
    final SearchFragement fragment;

    SearchKeywordListener(SearchFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfo(String keyParam, String content) {
        fragment.openDetail(keyParam, content);
    }
}
