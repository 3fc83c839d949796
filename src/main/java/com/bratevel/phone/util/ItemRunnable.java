/*
 * Posted as a Runnable, so the adapter's updateState runs on whichever thread executes it. The
 * adapter is reached through listener.owner, and the file id and status are passed unchanged.
 */
package com.bratevel.phone.util;

/**
 * 下载状态更新到列表（主线程）
 */
class ItemRunnable implements Runnable {
    final DownloadActivity.DownloadListener listener;
    final String fileId;
    final int status;

    ItemRunnable(DownloadActivity.DownloadListener listener, String fileId, int status) {
        this.listener = listener;
        this.fileId = fileId;
        this.status = status;
    }

    public void run() {
        listener.owner.adapter.updateState(fileId, status);
    }
}
