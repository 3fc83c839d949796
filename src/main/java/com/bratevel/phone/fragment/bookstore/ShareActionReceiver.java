/*
 * Broadcast receiver for a magazine detail page. On any broadcast it closes readHelper, shows the
 * download layout and starts downloading the page's magazine.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.DownloadManager2;

/**
 * 微信支付成功的广播（SHARE_ACTION）：关掉支付框，显示下载并开始下载这本杂志
 */
class ShareActionReceiver extends BroadcastReceiver {
	final MagDetailFragement fragment;

	ShareActionReceiver(MagDetailFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.readHelper.dismiss();
		fragment.buyLayout.setDownloadLayoutVisible(true);
		// Without a loaded magazine the layout still switches, but no download starts.
		if (fragment.magazine != null) {
			new DownloadManager2(fragment.activity).downloadMagazine(fragment.magazine);
		}
	}
}
