/*
 * Unfollows one entry. It shows a loading state, calls followUser on a background thread, then on
 * success removes the row from the adapter and raises the shared AppState.refreshNeeded flag,
 * which FollowLoadTask also sets.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class CancelFollowTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final FollowFragment fragment;
    final FollowInfoEntrySubBean item;

    CancelFollowTask(FollowFragment followFragment, FollowInfoEntrySubBean followInfoEntrySubBean) {
        this.fragment = followFragment;
        this.item = followInfoEntrySubBean;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        // 2 asks the server to cancel the follow
        return this.fragment.dataManager.followUser(AppPreferences.getUserId(this.fragment.activity), this.item.getBrandId(), 2);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean result) {
        super.onPostExecute(result);
        this.fragment.hideLoading();
        // A null result only clears the loading state and shows no message.
        if (!isCancelled() && result != null) {
            // Status 1 means success; any other status shows the server's error text instead.
            if (result.status == 1) {
                // Removes the same item object this task was built with.
                this.fragment.adapter.removeItem(this.item);
                AppState.refreshNeeded = true;
                ToastUtil.showRes(this.fragment.activity, R.string.cancel_follow_success);
                return;
            }
            ToastUtil.show(this.fragment.activity, result.error);
        }
    }
}
