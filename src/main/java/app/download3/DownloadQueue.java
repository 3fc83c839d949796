/*
 * Builds a first-in-first-out list of thumbnail downloads for files missing from the cache, then
 * runs them one at a time through a single Downloader. Call setup before startDownloads, because
 * it stores the target directory and fills the list. Each onFinished callback removes the finished
 * item and starts the next one. clear empties the list and cancels the downloader.
 */
package app.download3;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import com.bratevel.pdfreadlib.bean.OnlieSubBean;
import app.util.CacheFiles;

public class DownloadQueue implements Downloader.DownloadListener {

    private boolean fallback;
    private LinkedList<QueueItem> queue;
    private Downloader downloader;
    private String dir;
    private Downloader.FileCallback listener;

    public DownloadQueue(Downloader.FileCallback listener, boolean fallback) {
        this.fallback = fallback;
        this.listener = listener;
        downloader = new Downloader(this, 0);
    }

    public void setup(List<OnlieSubBean> files, String dir) {
        this.dir = dir;
        buildQueue(files);
    }

    public void startDownloads() {
        startNext(fallback);
    }

    public void buildQueue(List<OnlieSubBean> files) {
        queue = new LinkedList<>();

        for (OnlieSubBean item : files) {

            QueueItem q = new QueueItem();

            // The fallback flag chooses which cache path helper is checked. Items whose file
            // already exists are skipped, so the list is empty when everything is cached.
            String s = fallback ? CacheFiles.getMagPath(dir, item.small_pic_url) : CacheFiles.getBookPath(dir, item.small_pic_url);
            File file = new File(s);
            if (!file.exists()) {
                q.url = item.small_pic_url;
                q.path = item.page;
                queue.add(q);
            }
        }
    }

    public void startNext(boolean online) {
        if (queue == null || queue.isEmpty()) {
            return;
        }
        // The head item is read but not removed; it leaves the list only in onFinished, so calling
        // startNext again before then starts the same item a second time.
        QueueItem q = queue.getFirst();
        if (q == null) {
            return;
        }
        downloader.start(listener, dir, q, online);
    }

    @Override
    public void onFinished(boolean success, QueueItem item, int cacheMode) {

        // The item is removed whether or not the download succeeded. Any other cacheMode leaves
        // the list stalled at its current head.
        if (cacheMode == 0) {
            queue.remove(item);
            startNext(fallback);
        }
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
        }
        downloader.cancel();
    }

    public class QueueItem {
        String url;
        String path;
    }
}
