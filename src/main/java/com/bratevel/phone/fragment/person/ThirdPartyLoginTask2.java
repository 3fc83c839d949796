/*
 * Runs getQqOpenId on the given token in the background. It then stores the result in the
 * fragment's token field and passes it as the last argument to loginWithShare.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ThirdPartyLoginTask2 extends AsyncTask<Void, Void, String> {
    final String accessToken;
    final LoginFragment fragment;
    final SHARE_MEDIA media;
    final String openId;
    final String token;

    ThirdPartyLoginTask2(LoginFragment loginFragment, String token, SHARE_MEDIA shareMedia, String openId, String accessToken) {
        this.fragment = loginFragment;
        this.token = token;
        this.media = shareMedia;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected String doInBackground(Void... params) {
        return this.fragment.dataManager.getQqOpenId(this.token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // ThirdPartyUserInfoListener reads this field for its QQ login, so the field must be set
        // before that callback runs.
        this.fragment.token = result;
        this.fragment.loginWithShare(this.media, this.openId, this.accessToken, result);
    }
}
