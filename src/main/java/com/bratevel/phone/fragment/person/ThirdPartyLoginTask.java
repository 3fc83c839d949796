/*
 * Checks in the background whether a third-party account, given by open id and access token, is
 * already known to the server. On status 1 the returned user is saved and the login page is
 * notified; otherwise the login goes on by fetching the platform's user info through the
 * fragment's share API and listener.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ThirdPartyLoginTask extends AsyncTask<Void, Void, UserBean> {
    final String openId;
    final String accessToken;
    final String screenName;
    final SHARE_MEDIA platform;

    final LoginFragment fragment;

    ThirdPartyLoginTask(LoginFragment fragment, String openId, String accessToken, String screenName, SHARE_MEDIA platform) {
        this.fragment = fragment;
        this.openId = openId;
        this.accessToken = accessToken;
        this.screenName = screenName;
        this.platform = platform;
    }

    @Override
    protected UserBean doInBackground(Void... params) {
        return fragment.dataManager.checkOpenId(openId, accessToken, screenName);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(UserBean ub) {
        super.onPostExecute(ub);
        fragment.hideLoading();
        if (isCancelled()) {
            return;
        }
        // A null result ends the flow with no message and no further request.
        if (ub != null) {
            if (ub.status == 1) {
                AppPreferences.saveUser(fragment.getActivity(), ub);
                fragment.notifyPaused();
            } else {
                // The platform kept from the constructor decides which platform's profile is
                // fetched.
                fragment.shareApi.getPlatformInfo(fragment.activity, platform, fragment.shareAuthListener);
            }
        }
    }

}
