/*
 * Loads the login page into the activity's web view, with activity.extraParams appended after the
 * fixed query string.
 */
package com.bratevel.reader.weibo;

/**
 * 载入微博登录页（旧版的地址不在代码里，这里用杂志接口下的 User/weiboLogin）
 */
class LoginPageLoader implements Runnable {
	static final String LOGIN_URL = "http://api.magazine.example/v1/User/weiboLogin/?type=sina";

	final WeiboLoginActivity activity;

	LoginPageLoader(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.loadUrl(LOGIN_URL + activity.extraParams);
	}
}
