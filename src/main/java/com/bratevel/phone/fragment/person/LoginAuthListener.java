/*
 * Authorization callback for third-party login. On success it reads the platform's id fields from
 * the result map and hands them to the login fragment.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class LoginAuthListener implements UMAuthListener {
    final LoginFragment fragment;

    LoginAuthListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        switch (platform) {
            case SINA:
                // Sina logs in at once with the uid and no second id.
                this.fragment.loginWithShare(platform, "sina", data.get("uid"), null);
                return;
            case QQ:
                // QQ does not log in here; it passes openid and access_token on to
                // fetchShareUserInfo.
                this.fragment.fetchShareUserInfo(platform, "qq", data.get("openid"), data.get("access_token"));
                return;
            case WEIXIN:
                this.fragment.loginWithShare(platform, "weixin", data.get("openid"), data.get("unionid"));
                return;
            // Other platforms do nothing, and onStart does nothing either.
            default:
                return;
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Failure and cancel only show a toast.
        ToastUtil.show(this.fragment.activity, "授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        ToastUtil.show(this.fragment.activity, "授权取消");
    }
}
