/*
 * Runs activity.deleteBook for one item on the AsyncTask background thread and returns nothing.
 * There is no onPostExecute, so nothing from this class runs afterwards on the main thread.
 */
package com.bratevel.phone.util;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OfflineMagSubBean;

/**
 * 后台删除一期的下载任务、文件和记录
 */
class DeleteTask extends AsyncTask<Void, Void, Void> {
    final DownloadActivity activity;
    final OfflineMagSubBean item;

    DeleteTask(DownloadActivity activity, OfflineMagSubBean item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.deleteBook(item);
        return null;
    }
}
