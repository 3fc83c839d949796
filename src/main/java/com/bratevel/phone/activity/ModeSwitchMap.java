/*
 * Runnable that re-queues MainActivity's offline magazine downloads. For each bean it may add up
 * to two inactive DownloadTasks to the shared DownloadQueue: one for the main file and one for the
 * tw file.
 */
package com.bratevel.phone.activity;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;

import java.util.List;

import app.download.DownloadQueue;
import app.download.DownloadTask;

class ModeSwitchMap implements Runnable {
    final MainActivity activity;
    final List beans;

    ModeSwitchMap(final MainActivity activity, final List beans) {
        this.activity = activity;
        this.beans = beans;
    }

    @Override
    public void run() {
        // A null list queues nothing. Elements are cast to OfflineMagSubBean, so any other element
        // type fails.
        if (this.beans == null) {
            return;
        }
        final DownloadQueue downloadQueue = DownloadQueue.getInstance();
        for (final OfflineMagSubBean next : (List<OfflineMagSubBean>) this.beans) {
            // States 2 and -1 are skipped. Any other state is reset to 0 in storage before its
            // task is queued.
            if (next.state != 2 && next.state != -1) {
                this.activity.offlineManager.updateMagState(next.fileId, 0, false);
                final DownloadTask downloadTask = new DownloadTask(this.activity.context, next.fileId, next.url, next.path, true, 30, next.fileSize);
                downloadTask.setActive(false);
                downloadQueue.addTask(downloadTask);
            }
            // The tw task requires twRead to be 1. Its id and path use the file id with a "tw"
            // prefix, so its id always differs from the main task's id.
            if (next.twRead == 1 && next.state_tuwen != 2 && next.state_tuwen != -1) {
                this.activity.offlineManager.updateMagState(next.fileId, 0, true);
                final DownloadTask downloadTask2 = new DownloadTask(this.activity.context, "tw" + next.fileId, next.file_tuwen, AppStorage.getArticleDataPath("tw" + next.fileId), true, 30, next.filesize_tuwen);
                downloadTask2.setActive(false);
                downloadQueue.addTask(downloadTask2);
            }
        }
    }
}
