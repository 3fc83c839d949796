/*
 * Mirrors the login page's load progress in the activity's progress bar and hides the bar once
 * progress reaches 100.
 */
package com.bratevel.reader.weibo;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 登录页的载入进度
 */
class LoginChromeClient extends WebChromeClient {
	final WeiboLoginActivity activity;

	LoginChromeClient(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
