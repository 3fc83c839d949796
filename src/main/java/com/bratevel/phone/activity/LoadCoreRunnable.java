/*
 * Runnable that gives a loaded bitmap to NewImageReadActivity's page view at the holder's
 * position. The bitmap and holder are fixed when the runnable is constructed.
 */
package com.bratevel.phone.activity;

import android.graphics.Bitmap;

class LoadCoreRunnable implements Runnable {
    final NewImageReadActivity.ImageReadTaskHolder holder;
    final Bitmap bitmap;

    LoadCoreRunnable(final NewImageReadActivity.ImageReadTaskHolder holder, final Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.holder.activity.pageView.setBitmap(this.bitmap, this.holder.position);
    }
}
