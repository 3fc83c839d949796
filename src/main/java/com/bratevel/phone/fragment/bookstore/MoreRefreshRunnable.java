/*
 * Runnable that snaps the more fragment's pull-to-refresh view back to its header when it runs.
 */
package com.bratevel.phone.fragment.bookstore;

class MoreRefreshRunnable implements Runnable {

    final MoreFragement fragment;

    MoreRefreshRunnable(MoreFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pullToRefresh.snapToHeader();
    }
}
