/*
 * Runnable that calls NewReaderActivity.loadFragmentAt with the position captured at construction,
 * so the load can wait until the runnable runs.
 */
package com.bratevel.phone.activity;

class OnlinePageRunnable implements Runnable {

    final NewReaderActivity activity;
    final int position;

    OnlinePageRunnable(final NewReaderActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        this.activity.loadFragmentAt(this.position);
    }
}
