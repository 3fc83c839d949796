/*
 * Runs one download on an AsyncTask worker thread. It picks a temporary and a final cache path,
 * hands them to the owning Downloader's download method, and then reports to the owner's listener
 * on the main thread, where success means a result of 0.
 */
package app.download3;

import android.os.AsyncTask;

import app.util.CacheFiles;

class DownloadTask extends AsyncTask<String, Void, Integer> {
    final Downloader owner;
    final boolean online;
    final String url;
    final Downloader.FileCallback callback;
    final DownloadQueue.QueueItem item;

    DownloadTask(Downloader downloader, boolean online, String url, Downloader.FileCallback callback, DownloadQueue.QueueItem item) {
        this.owner = downloader;
        this.online = online;
        this.url = url;
        this.callback = callback;
        this.item = item;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Cleared at the start of each run so that the cancel made by Downloader.start for an
        // earlier task does not stop this one.
        owner.cancelled = false;
        String url = strings[0];
        String tempPath;
        String localPath;

        // The url field is the template folder of the cache path and the execute argument is the
        // file URL; online chooses the magazine tree, otherwise the book tree.
        if (this.online) {
            tempPath = CacheFiles.getMagTempPath(this.url, url);
            localPath = CacheFiles.getMagPath(this.url, url);
        } else {
            tempPath = CacheFiles.getBookTempPath(this.url, url);
            localPath = CacheFiles.getBookPath(this.url, url);
        }

        int result = this.owner.download(url, tempPath, localPath, this.callback, item.path);

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // AsyncTask calls onCancelled instead of this method for a cancelled task, so the listener
        // hears nothing about a cancelled download.
        if (this.owner.listener != null) {
            this.owner.listener.onFinished(result == 0, item, this.owner.cacheMode);
        }
    }
}
