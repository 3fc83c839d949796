/*
 * Starts at most one download-record fetch at a time for a magazine or a book. A fetch is skipped
 * when the item is already in the offline cache or no device id is available. Each new fetch
 * cancels the previous one. The fetch tasks read context, api, queue and cache directly from this
 * object.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import app.network2.ContentApi;
import app.offline.db.OfflineMagDao;

import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import app.util.DeviceInfo;

public class DownloadManager2 {
    Context context;
    ContentApi api;
    /**
     * Only the latest fetch is tracked, and starting another one cancels it.
     */
    private AsyncTask<Void, Void, OfflineMagBean> pendingTask;
    DownloadQueue queue;
    OfflineMagDao cache;

    public DownloadManager2(Context context) {
        this.context = context;
        api = ContentApi.getInstance(context);
        // 全局共享的下载队列
        queue = DownloadQueue.getInstance();
        cache = OfflineMagDao.getInstance(context);
    }

    public void cancelPending() {
        if (pendingTask != null) {
            // cancel(true) may interrupt the running background call. The field is cleared either
            // way, so a finished task is not cancelled again.
            pendingTask.cancel(true);
        }
        pendingTask = null;
    }

    public void downloadMagazine(MagzineSubBean mbean) {
        // A cached record with this fileId means the item was already requested, so no second
        // request or download is made.
        OfflineMagSubBean offmag = cache.findMagByFileId(mbean.magazineId);
        if (offmag != null) {
            return;
        }
        // The device id is only checked for null here; its value is not passed on.
        String key = DeviceInfo.getDeviceId(context);
        if (key == null)
            return;
        cancelPending();
        pendingTask = new MagazineFetchTask(this, mbean);
        pendingTask.execute();
    }

    public void downloadBook(BookSubBean bean) {
        OfflineMagSubBean offmag = cache.findMagByFileId(bean.bookId);
        if (offmag != null) {
            return;
        }
        String key = DeviceInfo.getDeviceId(context);
        if (key == null)
            return;
        cancelPending();

        pendingTask = new BookFetchTask(this, bean);
        pendingTask.execute();
    }
}
