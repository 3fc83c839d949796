/*
 * Load-more listener for the recommendation list. On a jump it asks the fragment to load the given
 * next url, with null as the first argument.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.view.MyXListView;

class RecommandLoadMoreListener implements MyXListView.LoadMoreListener {
    final RecommandFragement fragment;

    RecommandLoadMoreListener(RecommandFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJump(String nextUrl) {
        fragment.loadMore(null, nextUrl);
    }
}
