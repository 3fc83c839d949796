/*
 * Adds or removes the current magazine from favorites in the background, with type "mag" and the
 * fragment's targetState as the requested state. The store icon is made unclickable and loading is
 * shown before the call. Both are restored on completion or on cancellation. On status 1, the
 * icon's selection and the toast follow targetState and AppState.refreshPending is set. Otherwise
 * the error text is shown in a toast.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/**
 * 收藏任务
 *
 */
class StoreTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final MagDetailFragement fragment;
    final String key;

    StoreTask(MagDetailFragement fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        return fragment.fileManager.addFavorite(key, fragment.magazine.magazineId, "mag", fragment.targetState);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the icon and
        // loading indicator must be restored here too or they would stay disabled.
        fragment.hideLoading();
        fragment.storeIv.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.storeIv.setClickable(false);
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean entity) {
        super.onPostExecute(entity);
        fragment.storeIv.setClickable(true);
        fragment.hideLoading();
        if (!isCancelled() && entity != null) {
            if (entity.status == 1) {
                // A targetState of 1 means the item is now stored; any other value means it was
                // removed.
                if (fragment.targetState == 1) {
                    fragment.storeIv.setSelected(true);
                    ToastUtil.show(fragment.activity, R.string.store_success);
                } else {
                    fragment.storeIv.setSelected(false);
                    ToastUtil.show(fragment.activity, R.string.cancel_store_success);
                }
                AppState.refreshPending = true;
            } else {
                ToastUtil.show(fragment.activity, entity.error);
            }
        }
    }
}
