/*
 * Runnable that sets the book detail fragment's offline item state back to 0 and shows download
 * state 0 in its download layout.
 */
package com.bratevel.phone.fragment.bookstore;

class ResetStateRunnable2 implements Runnable {
    final BookDetailFragement.BookEventListener holder;

    ResetStateRunnable2(BookDetailFragement.BookEventListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.offlineMag.state = 0;
        holder.fragment.downloadLayout.setDownloadState(0, false);
    }
}
