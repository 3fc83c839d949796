/*
 * Looks up a book's download details off the main thread, then builds and saves an offline record
 * and queues its download. onPreExecute shows loading and disables the download control.
 * onPostExecute or onCancelled enables it again. Only a result with status 1 starts a download.
 * Any other non-null result shows its error, and a null result only restores the UI.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import app.download.DownloadTask;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class OfflineDownloadTask2 extends AsyncTask<Void, Void, OfflineMagBean> {

    /** 外层 Fragment 引用 */
    final BookDetailFragement fragment;

    /** 书籍信息 */
    final BookSubBean book;

    OfflineDownloadTask2(BookDetailFragement fragment, BookSubBean book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    protected OfflineMagBean doInBackground(Void... params) {
        // This runs on a worker thread and can return null, which onPostExecute allows for.
        OfflineMagBean bean = fragment.favoriteStore.getBookDownload(book.bookId);
        return bean;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute, so the control must be enabled
        // again here too.
        fragment.downloadLayout.setDownloadClickable(true, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
        fragment.downloadLayout.setDownloadClickable(false, false);
    }

    @Override
    protected void onPostExecute(OfflineMagBean result) {
        super.onPostExecute(result);
        fragment.hideLoading();
        fragment.downloadLayout.setDownloadClickable(true, false);
        if (result != null && result.status == 1) {
            OfflineMagSubBean omsbean = result.omsbean;
            // Each timestamp comes from a separate currentTimeMillis call, so they can differ by a
            // few milliseconds; folderId is also just the time as text.
            omsbean.createDate = System.currentTimeMillis() + "";
            omsbean.readTime = System.currentTimeMillis() + "";
            omsbean.fileId = book.bookId;
            omsbean.thumbnailURL = book.thumbnail;
            omsbean.title = book.title;
            omsbean.folderName = omsbean.title;
            omsbean.folderId = System.currentTimeMillis() + "";
            omsbean.folderType = 0;
            omsbean.issue = book.pubDate;
            String filePath = omsbean.path = AppStorage.getBookPath(book.bookId);
            omsbean.fileType = 2;
            // 开始下载
            omsbean.state = fragment.getSpanCount();
            // The record goes to the fragment before it is saved, so later taps in
            // BookDownloadCallback act on this download.
            fragment.offlineMag = omsbean;
            fragment.offlineMagStore.saveMag(omsbean);
            // The task writes the lookup's url to the book path from AppStorage, using the file
            // size from the lookup.
            DownloadTask downTask = new DownloadTask(fragment.activity,
                    book.bookId, omsbean.url, filePath, true, 30, omsbean.fileSize);
            fragment.downloadCenter.addTaskAndStart(downTask);
            ToastUtil.show(fragment.activity, "已添加下载...");
            // 刷新下载界面
            fragment.downloadLayout
                    .setDownloadState(omsbean.state, false);
            // Progress starts at zero with empty text.
            fragment.downloadLayout.setDownloadProgress(
                    "", 0.0F, false);
        } else if (result != null) {
            // 加入下载列表失败
            ToastUtil.show(fragment.activity, result.error);
        }
    }
}
