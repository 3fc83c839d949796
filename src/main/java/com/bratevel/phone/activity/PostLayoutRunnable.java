/*
 * Runnable that marks the holder's page as loading in NewImageReadActivity's page view. It is the
 * counterpart of PageHandler, which clears that flag.
 */
package com.bratevel.phone.activity;

class PostLayoutRunnable implements Runnable {

    final NewImageReadActivity.ImageReadTaskHolder holder;

    PostLayoutRunnable(final NewImageReadActivity.ImageReadTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.pageView.setLoading(this.holder.position, true);
    }
}
