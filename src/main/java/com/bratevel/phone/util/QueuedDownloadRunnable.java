/*
 * Pushes one progress update into the adapter reached through listener.owner. The status is always
 * DownloadQueue.STATUS_DOWNLOADING, so a row that receives progress is also marked as downloading;
 * percent and info are passed as given.
 */
package com.bratevel.phone.util;

import app.download.DownloadQueue;

/**
 * 下载进度更新到列表（主线程）
 */
class QueuedDownloadRunnable implements Runnable {
    final DownloadActivity.DownloadListener listener;
    final String fileId;
    final int percent;
    final String info;

    QueuedDownloadRunnable(DownloadActivity.DownloadListener listener, String fileId, int percent, String info) {
        this.listener = listener;
        this.fileId = fileId;
        this.percent = percent;
        this.info = info;
    }

    public void run() {
        listener.owner.adapter.updateProgress(fileId, percent, info, DownloadQueue.STATUS_DOWNLOADING);
    }
}
