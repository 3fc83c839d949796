/*
 * Runnable that shows a download position in the book detail fragment's download layout, passing
 * an empty label, the stored position and false.
 */
package com.bratevel.phone.fragment.bookstore;

class LoadPageRunnable implements Runnable {
    final BookDetailFragement.BookEventListener holder;
    final int position;

    LoadPageRunnable(BookDetailFragement.BookEventListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        holder.fragment.downloadLayout.setDownloadProgress("", position, false);
    }
}
