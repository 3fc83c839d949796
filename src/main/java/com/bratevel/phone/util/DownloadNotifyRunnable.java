/*
 * When run, asks the adapter of the listener's owner to reset the download state of one magazine
 * within one brand.
 */
package com.bratevel.phone.util;

class DownloadNotifyRunnable implements Runnable {
    final DownloadActivity.DownloadListener listener;
    final String brandId;
    final String magId;

    /**
     * The magazine id comes before the brand id, and run passes them to resetState in that same
     * order.
     */
    DownloadNotifyRunnable(DownloadActivity.DownloadListener listener, String magId, String brandId) {
        this.listener = listener;
        this.magId = magId;
        this.brandId = brandId;
    }

    public void run() {
        this.listener.owner.adapter.resetState(this.magId, this.brandId);
    }
}
