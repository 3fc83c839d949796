/*
 * Downloads one file at a time over HTTP into a local cache and reports the result. start cancels
 * any running task and runs a new DownloadTask, which calls download on a worker thread. download
 * writes a temp file, copies it to the final path and calls the FileCallback; the task then calls
 * the DownloadListener. The cancelled flag is shared between cancel and the read loop of download,
 * and cacheMode is passed on to both callbacks.
 */
package app.download3;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private AsyncTask<String, Void, Integer> task;

    DownloadListener listener;

    /**
     * Passed unchanged to both callbacks; the value 1 also lets download reuse an existing final
     * file with no network request.
     */
    int cacheMode = -1;

    /**
     * Set by cancel and reset by each DownloadTask run; the read loop in download stops as soon as
     * it sees true.
     */
    boolean cancelled = false;

    public Downloader(DownloadListener listener, int mode) {
        this.listener = listener;
        this.cacheMode = mode;
        Log.e("mg", "AsyncTaskToOnline:  " + mode);
    }

    public void cancel() {
        if (this.task != null) {
            this.task.cancel(true);
            cancelled = true;
        }
        this.task = null;
    }

    public void start(FileCallback callback, String url, DownloadQueue.QueueItem item, boolean online) {
        // Stops any previous task first, so each Downloader runs one download at a time; the new
        // task clears the flag that this call set.
        this.cancel();
        this.task = new DownloadTask(this, online, url, callback, item);
        this.task.execute(item.url);
    }

    /**
     * Returns 0 on success or on reuse and -1 on any failure; DownloadTask tests only for 0.
     */
    final int download(String url, String tempPath, String localPath, FileCallback callback, String path) {
        File file = new File(localPath);

        // in mode 1 an already downloaded file is reused
        if (file.exists() && cacheMode == 1) {
            if (callback != null)
                callback.onFileReady(localPath, path, cacheMode);
            return 0;
        }

        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            URL httpUrl = new URL(url);

            conn = (HttpURLConnection) httpUrl.openConnection();
            // getContentLength gives -1 when the server sends no length; the size check below then
            // cannot fail, because no byte count is below -1.
            long total = conn.getContentLength();

            if (conn.getResponseCode() == 200 && total != 0) {

                //创建目录
                String dirPath = new File(tempPath).getParent();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileOutputStream fstream = new FileOutputStream(tempPath);
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                //接收（下载）网络资源
                int size = 0;

                // The body is buffered in memory and written to the temp file in one call after
                // the loop ends, either at end of stream or on cancel.
                while (!cancelled && (size = in.read(b)) != -1) {
                    outStream.write(b, 0, size);
                }

                fstream.write(outStream.toByteArray());
                fstream.flush();

                in.close();
                fstream.close();

                // Example: a 5000-byte body cut off after 4096 bytes fails this test, so the temp
                // file is deleted and -1 is returned.
                if (cancelled || outStream.size() < total) {
                    new File(tempPath).delete();
                    return -1;
                }


                // With a null callback the temp file stays and is never copied to localPath, and 0
                // is still returned.
                if (callback != null) {
                    int c = app.util.CacheFiles.copyFile(tempPath, localPath);

                    // On a failed copy the partial target is removed and the temp file is kept;
                    // the temp file is deleted only after a good copy.
                    if (c == -1) {
                        Log.e("mg", "error....");
                        new File(localPath).delete();
                        return -1;
                    } else {
                        new File(tempPath).delete();
                    }
                    callback.onFileReady(localPath, path, cacheMode);
                }
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL or a failed write, removes the temp file; the
            // finally block still disconnects.
            new File(tempPath).delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface DownloadListener {
        void onFinished(boolean success, DownloadQueue.QueueItem item, int cacheMode);
    }

    public interface FileCallback {
        void onFileReady(String path, String originUrl, int cacheMode);
    }


}
