/*
 * Fetches link info from the view group on a background thread, then installs it on the current
 * screen's reader view.
 */
package com.bratevel.view.mupdf;

import android.os.AsyncTask;

import com.artifex.mupdfdemo.LinkInfo;

class PDFViewGroupClosure5 extends AsyncTask<Void, Void, LinkInfo[]> {

	private int page;
	final PDFViewGroup viewGroup;

	PDFViewGroupClosure5(PDFViewGroup group) {
		viewGroup = group;
	}

	protected LinkInfo[] doInBackground(Void... arg0) {
		return viewGroup.getLinkInfo();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		page = viewGroup.mCurScreen;
	}

	@Override
	protected void onPostExecute(final LinkInfo[] mLinks) {
		// A screen change since onPreExecute makes the links stale, so they are dropped, as is a
		// null result.
		if (viewGroup.mCurScreen == page && mLinks != null) {
			viewGroup.mLinks = mLinks;
			((PDFReaderView) viewGroup.getView(viewGroup.mCurScreen))
					.setLinkInfos(mLinks);
		}
	}

}
