/*
 * Watches login-page navigation for a uid query parameter; URLs without one load normally.
 */
package com.bratevel.reader.weibo;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.reader.util.AccountUtils;

/**
 * 登录成功后登录页跳到带 uid 参数的地址：记下用户id
 */
class LoginWebViewClient extends WebViewClient {
	final WeiboLoginActivity activity;

	LoginWebViewClient(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String uid = Uri.parse(url).getQueryParameter("uid");
		if (uid == null) {
			return false;
		}
		// uid=42 stores 42 and signals success, and a non-numeric value signals failure; either
		// way, returning true stops the WebView loading that URL.
		try {
			AccountUtils.setUid(activity, Integer.parseInt(uid));
			activity.handler.sendEmptyMessage(1);
		} catch (NumberFormatException e) {
			activity.handler.sendEmptyMessage(0);
		}
		return true;
	}
}
