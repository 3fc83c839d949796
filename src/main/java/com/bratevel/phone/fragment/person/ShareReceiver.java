/*
 * Broadcast receiver for the account page: any broadcast it receives makes the page reload user
 * info through loadUserInfo.
 */
package com.bratevel.phone.fragment.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 微信支付结果的广播（SHARE_ACTION）：重新加载账户信息 */
class ShareReceiver extends BroadcastReceiver {
	final AcountFragment fragment;

	ShareReceiver(AcountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadUserInfo();
	}
}
