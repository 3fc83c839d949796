/*
 * Posted when a page image finishes downloading: it logs the file path and page name, then redraws
 * the reader page at the stored index.
 */
package com.bratevel.pdfreadlib.activity;

import android.util.Log;

class DownloadCompleteRunnable implements Runnable {
	final OnlineReaderActivity activity;
	final String filePath;
	final int index;
	final String pageName;

	DownloadCompleteRunnable(OnlineReaderActivity onlinereaderactivity, String s, String s1,
			int i) {
		activity = onlinereaderactivity;
		filePath = s;
		pageName = s1;
		index = i;
	}

	@Override
	public void run() {
		Log.e("mg", (new StringBuilder("downPicComplete  filePath: ")).append(filePath)
				.append("  page:").append(pageName).toString());
		// index is the position in the reader view, not pageName.
		activity.readerView.refreshPage(index);
	}
}
