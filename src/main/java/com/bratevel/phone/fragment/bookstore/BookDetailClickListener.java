/*
 * Shared click handler for the book detail screen, dispatching on view id to the fragment. The
 * back icon calls notifyStarted, either intro view toggles the intro, the store icon buys and the
 * share icon shares. Either comment view opens the comment hint for the current book; ids not
 * listed are ignored.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

class BookDetailClickListener implements View.OnClickListener {

    final BookDetailFragement fragment;

    BookDetailClickListener(BookDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                fragment.notifyStarted();
                break;
            case R.id.fr_detail_zhankai_tv:
            case R.id.fr_detail_jianjie_tv:
                fragment.toggleIntro();
                break;
            case R.id.at_detail_store_iv:
                fragment.buy();
                break;
            case R.id.at_detail_share_iv:
                fragment.share();
                break;
            case R.id.fr_detail_comment_ll:
            case R.id.fr_detail_more_comment_tv:
                if (fragment.book != null) {
                    fragment.showHint(fragment.book.bookId);
                    // needsRefresh is set only when a book is loaded, right after showHint.
                    fragment.needsRefresh = true;
                }
                break;
        }
    }
}
