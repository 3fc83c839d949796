/*
 * Runnable posted by the category refresh listener that ends the category fragment's refresh
 * animation when it runs.
 */
package com.bratevel.phone.fragment.bookstore;

class StopRefreshRunnable implements Runnable {
    final CategoryRefreshListener listener;

    StopRefreshRunnable(CategoryRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.refreshView.finishRefreshing();
    }
}
