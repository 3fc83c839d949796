/*
 * Runnable that clears the loading flag of the holder's page and then shows the load-failed state
 * for that same position.
 */
package com.bratevel.phone.activity;

class PageHandler implements Runnable {

    final NewImageReadActivity.ImageReadTaskHolder holder;

    PageHandler(final NewImageReadActivity.ImageReadTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.pageView.setLoading(this.holder.position, false);
        this.holder.activity.showLoadFailed(this.holder.position);
    }
}
