/*
 * Confirm-dialog listener for the book detail screen: confirming asks the fragment to reload
 * through notifyReload, and the neutral choice does nothing.
 */
package com.bratevel.phone.fragment.bookstore;

import app.util.ConfirmDialog;

class BookDetailCallback extends ConfirmDialog.ConfirmListener {

    final BookDetailFragement fragment;

    BookDetailCallback(BookDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNeutral() {

    }

    @Override
    public void onConfirm() {
        // 刷新
        fragment.notifyReload();
    }
}
