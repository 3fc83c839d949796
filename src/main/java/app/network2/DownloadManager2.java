package app.network2;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.OfflineMagBean;

import app.codec.DesCipher;

/**
 * Manages magazine and book download info requests.
 */
public class DownloadManager2 {
    private AsyncTask<Void, Void, OfflineMagBean> task;
    ContentApi api;

    public DownloadManager2(ContentApi api) {
        this.api = api;
    }

    /**
     * Check whether the given encrypted URL decrypts to an HTTP URL.
     *
     * @return true if the URL does not start with "http" after decryption
     */
    public static boolean isNotHttpUrl(String encryptedUrl) {
        if (encryptedUrl == null) {
            return true;
        }

        String decrypted = DesCipher.decrypt(encryptedUrl);
        if (TextUtils.isEmpty(decrypted)) {
            return true;
        }

        return !decrypted.startsWith("http");
    }

    /**
     * Load download info for a magazine or book.
     *
     * @param id       magazine or book id
     * @param loadType 1=magazine, other=book
     * @param listener callback for loading lifecycle
     */
    public void load(String id, int loadType, LoadListener listener) {
        cancel();
        task = new MagazineLoadTask(this, listener, loadType, id);
        task.execute();
    }

    /**
     * Cancel any in-progress request.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
        task = null;
    }

    /**
     * Callback interface for loading lifecycle events.
     */
    public interface LoadListener {
        /** Called when loading starts. */
        void onStart();

        /** Called when loading completes with the result. */
        void onLoaded(OfflineMagBean offlineMag);
    }
}
