/*
 * Fetches a book's download record from the api off the main thread. Back on the main thread, it
 * fills that record from the book bean, saves it to the offline cache and adds an inactive
 * download task to the shared queue. DownloadManager2 creates and starts it and may cancel it
 * through cancelPending.
 */
package app.download;

import android.os.AsyncTask;

import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BookFetchTask extends AsyncTask<Void, Void, OfflineMagBean> {
    final DownloadManager2 downloader;
    final BookSubBean bean;

    BookFetchTask(DownloadManager2 mag, BookSubBean bean) {
        downloader = mag;
        this.bean = bean;
    }

    @Override
    protected OfflineMagBean doInBackground(Void... params) {
        return downloader.api.getBookDownload(bean.bookId);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(OfflineMagBean result) {
        super.onPostExecute(result);
        // A task cancelled by cancelPending must not save a record or queue a download.
        if (isCancelled()) {
            return;
        }
        // Only status 1 counts as success. A non-null result with any other status shows its
        // error, and a null result is ignored silently.
        if (result != null && result.status == 1) {
            OfflineMagSubBean offbean = result.omsbean;
            offbean.createDate = "" + System.currentTimeMillis();
            offbean.readTime = "" + System.currentTimeMillis();
            offbean.fileId = bean.bookId;
            offbean.thumbnailURL = bean.thumbnail;
            offbean.title = bean.title;
            offbean.folderName = offbean.title;
            // The folder id is a fresh timestamp, so each book gets its own folder, unlike
            // magazines, which share a folder per brand.
            offbean.folderId = "" + System.currentTimeMillis();
            offbean.folderType = 0;

            offbean.issue = bean.pubDate; // 出版时间
            String filePath = AppStorage.getBookPath(bean.bookId);
            offbean.path = filePath;
            offbean.fileType = 2;
            // The record is saved before queuing, so a later downloadBook call for the same bookId
            // finds it and returns early.
            downloader.cache.saveMag(offbean);
            // The task is keyed by bookId and writes offbean.url to the path stored in the record.
            DownloadTask task = new DownloadTask(downloader.context, bean.bookId, offbean.url,
                    filePath, true, 30, offbean.fileSize);
            task.setActive(false);
            downloader.queue.addTask(task);
        } else if (result != null) {
            ToastUtil.showToast(downloader.context, result.error);
        }
    }
}
