/*
 * Shows the login result: what 1 toasts success and closes the login screen, and any other value
 * toasts failure and keeps it open.
 */
package com.bratevel.reader.weibo;

import android.os.Handler;
import android.os.Message;

/**
 * 登录结果：成功关闭登录页
 */
class LoginHandler extends Handler {
	final WeiboLoginActivity activity;

	LoginHandler(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.showToast("登录成功");
			activity.finish();
		} else {
			activity.showToast("登录失败");
		}
	}
}
