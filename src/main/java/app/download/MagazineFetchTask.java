/*
 * Follows the same flow as BookFetchTask for magazines: a background api call, then on the main
 * thread the record is filled, cached and queued. The record is placed in a per-brand folder and
 * gets two storage paths, one for the magazine file and one for "tw"-prefixed article data. Only
 * one of the two files is queued for download.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class MagazineFetchTask extends AsyncTask<Void, Void, OfflineMagBean> {
    final DownloadManager2 downloader;
    final MagzineSubBean bean;

    MagazineFetchTask(DownloadManager2 mag, MagzineSubBean bean) {
        downloader = mag;
        this.bean = bean;
    }

    @Override
    protected OfflineMagBean doInBackground(Void... params) {
        return downloader.api.getMagazineDownload(bean.magazineId);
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
        if (isCancelled()) {
            return;
        }
        if (result != null && result.status == 1) {
            OfflineMagSubBean offbean = result.omsbean;
            offbean.createDate = "" + System.currentTimeMillis();
            offbean.readTime = "" + System.currentTimeMillis();

            offbean.fileId = bean.magazineId;
            offbean.superId = bean.brandId;
            offbean.thumbnailURL = bean.thumbnail_small;
            offbean.title = bean.title;
            offbean.folderName = offbean.title;
            // Using the brand id as folder id groups all issues of one brand together.
            offbean.folderId = offbean.superId;
            offbean.folderType = 0;
            offbean.newestMagId = bean.magazineId;
            offbean.subscription = bean.subscription;
            offbean.subscriptionTime = bean.subscriptionTime;
            offbean.issue = bean.issue;
            String filePath = AppStorage.getMagazineDataPath(bean.magazineId);
            offbean.path = filePath;
            // The "tw" prefix keeps the article data id apart from the magazine id. The same
            // string is used as the article task id below.
            String tuwenPath = AppStorage.getArticleDataPath("tw" + bean.magazineId);
            offbean.path_tuwen = tuwenPath;

            offbean.fileType = 1;
            offbean.twRead = bean.hasArtFile;
            // Both download states start at -1 before any task runs.
            offbean.state_tuwen = -1;
            offbean.state = -1;

            downloader.cache.saveMag(offbean);
            // The article file is chosen only when twRead is 1 and file_tuwen is non-empty. For
            // example, twRead 1 with an empty file_tuwen falls through to the magazine file.
            boolean support_tuwen = (offbean.twRead == 1
                    && !TextUtils.isEmpty(offbean.file_tuwen));
            if (support_tuwen) {
                DownloadTask task = new DownloadTask(downloader.context, "tw" + bean.magazineId,
                        offbean.file_tuwen, tuwenPath, true, 30, offbean.filesize_tuwen);
                task.setActive(false);
                downloader.queue.addTask(task);
            } else {
                // Without article support, the full magazine file at offbean.url is queued under
                // the plain magazine id.
                DownloadTask task = new DownloadTask(downloader.context, bean.magazineId,
                        offbean.url, filePath, true, 30, offbean.fileSize);
                task.setActive(false);
                downloader.queue.addTask(task);
            }
        } else if (result != null) {
            ToastUtil.showToast(downloader.context, result.error);
        }
    }
}
