/*
 * Supplies an online reader's page flip view with per-page file paths and opened documents. It
 * picks magazine or book cache paths from the activity's isMag flag and the page's small image
 * url. The page-change and reload callbacks are left empty.
 */
package com.bratevel.pdfreadlib.activity;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFCore;

import app.util.CacheFiles;
import app.pdf.view.PdfPageFlipView;

class PageAdapter extends PdfPageFlipView {
	final OnlineReaderActivity activity;

	PageAdapter(OnlineReaderActivity onlinereaderactivity, Context context) {
		super(context);
		activity = onlinereaderactivity;
	}

	@Override
	public void onPageChanged(int i) {
	}

	@Override
	public void reloadDocument() {
	}

	/**
	 * 获取文件路径
	 */
	@Override
	public String getPagePath(int i) {
		// Any index outside 0 to size-1, or a missing catalog, returns null; with 5 pages, index 5
		// is rejected.
		if (activity.catalog == null || i < 0 || i > activity.catalog.osbLists.size() - 1)
			return null;
		if (activity.isMag) {
			return CacheFiles.getMagPath(activity.bookId, activity.catalog.osbLists.get(i).small_pic_url);
		} else {
			return CacheFiles.getBookPath(activity.bookId, activity.catalog.osbLists.get(i).small_pic_url);
		}

	}

	@Override
	public MuPDFCore openCore(int i) {
		// The loading indicator wraps the synchronous openPage call and is hidden once it returns.
		activity.showLoading();
		MuPDFCore core = activity.openPage(i);
		activity.hideLoading();
		return core;
	}
}
