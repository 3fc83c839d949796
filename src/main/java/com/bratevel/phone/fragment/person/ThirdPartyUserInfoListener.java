/*
 * Callback for a platform's user-info request. It builds a login name and passes profile fields to
 * loginWithUserInfo, with each platform using its own map keys for the avatar and the id. An error
 * shows a toast; start and cancel do nothing.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ThirdPartyUserInfoListener implements UMAuthListener {
    final LoginFragment fragment;

    ThirdPartyUserInfoListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        switch (platform) {
            case SINA:
                // The name joins the platform prefix, the screen_name and the value of
                // AppStorage.generateRandomSuffix, so a screen_name of "reader" gives a name that
                // starts "sina_reader". If screen_name is missing, the text "null" is appended
                // instead.
                StringBuilder userNameBuilder = new StringBuilder();
                userNameBuilder.append("sina_").append(data.get("screen_name")).append(AppStorage.generateRandomSuffix());
                this.fragment.loginWithUserInfo(userNameBuilder.toString(), data.get("screen_name"), data.get("avatar_large"), "sina", data.get("id"), null);
                return;
            case QQ:
                StringBuilder userNameBuilder2 = new StringBuilder();
                userNameBuilder2.append("qq_").append(data.get("screen_name")).append(AppStorage.generateRandomSuffix());
                LoginFragment loginFragment = this.fragment;
                // QQ's last argument is the fragment token that ThirdPartyLoginTask2 stores, read
                // at the moment this callback runs.
                loginFragment.loginWithUserInfo(userNameBuilder2.toString(), data.get("screen_name"), data.get("profile_image_url"), "qq", data.get("openid"), loginFragment.token);
                return;
            case WEIXIN:
                StringBuilder userNameBuilder3 = new StringBuilder();
                userNameBuilder3.append("weixin_").append(data.get("screen_name")).append(AppStorage.generateRandomSuffix());
                // Weixin uses openid as the id and unionid as the last argument, where Sina passes
                // null.
                this.fragment.loginWithUserInfo(userNameBuilder3.toString(), data.get("screen_name"), data.get("profile_image_url"), "weixin", data.get("openid"), data.get("unionid"));
                return;
            default:
                return;
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        ToastUtil.show(this.fragment.activity, "获取用户信息失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }
}
