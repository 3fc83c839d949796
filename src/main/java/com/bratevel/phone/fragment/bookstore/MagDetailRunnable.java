/*
 * Runnable that asks the magazine detail fragment to refresh its download state when it runs.
 */
package com.bratevel.phone.fragment.bookstore;

class MagDetailRunnable implements Runnable {

    final MagDetailFragement.DownloadListener holder;

    MagDetailRunnable(MagDetailFragement.DownloadListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.refreshDownloadState();
    }
}
