/*
 * Share-target chooser built on ShareChooseDialog that keeps a reference to the book detail
 * fragment.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;

import com.umeng.soexample.ShareChooseDialog;

class BookShareDialog extends ShareChooseDialog {

    final BookDetailFragement fragment;

    BookShareDialog(BookDetailFragement fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void choose(int which, String target) {
    }
}
