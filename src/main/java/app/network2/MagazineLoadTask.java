/*
 * Loads download info for one magazine or book in the background through the owning
 * DownloadManager2's api, and reports to an optional listener on the UI thread. onStart fires
 * before the request and onLoaded after it, with the parsed bean.
 */
package app.network2;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OfflineMagBean;

/**
 * Background task for loading magazine and book download info.
 */
class MagazineLoadTask extends AsyncTask<Void, Void, OfflineMagBean> {

    /**
     * 1 selects the magazine download endpoint; any other value selects the book endpoint.
     */
    final int loadType;
    final String id;
    final DownloadManager2.LoadListener listener;
    final DownloadManager2 owner;

    MagazineLoadTask(DownloadManager2 dm2, DownloadManager2.LoadListener listener, int type, String id) {
        owner = dm2;
        this.listener = listener;
        loadType = type;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null listener is allowed; the load still runs and its result is simply dropped.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected OfflineMagBean doInBackground(Void... params) {
        // Runs off the UI thread, so the network call in ContentApi does not block it.
        if (loadType == 1) {
            return owner.api.getMagazineDownload(id);
        }
        return owner.api.getBookDownload(id);
    }

    @Override
    protected void onPostExecute(OfflineMagBean result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The result is passed on as returned, including null when parsing produced no bean.
            listener.onLoaded(result);
        }
    }
}
