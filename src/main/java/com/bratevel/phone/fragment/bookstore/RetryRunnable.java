/*
 * Runnable that asks the book detail fragment to refresh its download state whenever it runs.
 */
package com.bratevel.phone.fragment.bookstore;

class RetryRunnable implements Runnable {
    final BookDetailFragement.BookEventListener holder;

    RetryRunnable(BookDetailFragement.BookEventListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.refreshDownloadState();
    }
}
