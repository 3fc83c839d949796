/*
 * Broadcast receiver for a book detail page. On receipt it closes infoLoader, shows the download
 * layout and starts downloading the page's book.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.DownloadManager2;

/**
 * 微信支付成功的广播（SHARE_ACTION）：关掉支付框，显示下载并开始下载这本书
 */
class ShareReceiver extends BroadcastReceiver {
	final BookDetailFragement fragment;

	ShareReceiver(BookDetailFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.infoLoader.dismiss();
		fragment.downloadLayout.setDownloadLayoutVisible(true);
		// If book is null only the UI changes and no download is queued.
		if (fragment.book != null) {
			new DownloadManager2(fragment.activity).downloadBook(fragment.book);
		}
	}
}
