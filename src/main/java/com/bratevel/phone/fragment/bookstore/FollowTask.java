/*
 * Sends a follow or unfollow request in the background for the magazine's brandId, with the
 * fragment's targetState as the requested state. Before the call it disables the follow button and
 * shows loading. Afterwards it re-enables the button and hides loading. On success it updates the
 * fragment's follow display and the buy layout, shows a toast and sets AppState.refreshNeeded.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/**
 * 关注任务
 *
 */
class FollowTask extends AsyncTask<Void, Void, InfoEntryBean> {

    final String key;

    final MagDetailFragement fragment;

    FollowTask(MagDetailFragement fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        return fragment.fileManager.followUser(key, fragment.magazine.brandId,
                fragment.targetState);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Disabling the button stops repeat taps from starting a second request while this one
        // runs.
        fragment.followTv.setClickable(false);
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean entity) {
        super.onPostExecute(entity);
        // These run before the result check, so the button and loading indicator recover even when
        // the result is null or an error.
        fragment.followTv.setClickable(true);
        fragment.hideLoading();
        if (!isCancelled() && entity != null) {
            if (entity.status == 1) {
                // A targetState of 1 means the user is now following. Any other value counts as
                // unfollowed, both here and in the toast choice below.
                fragment.updateFollow(fragment.targetState == 1 ? true : false);
                fragment.buyLayout.setAddFollowSelected(fragment.targetState == 1 ? true
                        : false);
                if (fragment.targetState == 1) {
                    ToastUtil.show(fragment.activity,
                            R.string.follow_success);
                } else {
                    ToastUtil.show(fragment.activity,
                            R.string.cancel_follow_success);
                }
                AppState.refreshNeeded = true;
            } else {
                // On any status other than 1, the error text from the result is shown as it is.
                Toast.makeText(fragment.activity, entity.error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
