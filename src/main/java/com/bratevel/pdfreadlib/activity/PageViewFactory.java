/*
 * Binds the flip view's callbacks to MuPDFActivity. A page change toggles the panel and, when it
 * opens, refreshes the bookmark icon and posts a bar sync. Showing a page records it and saves
 * progress.
 */
package com.bratevel.pdfreadlib.activity;

import android.content.Context;
import android.view.View;

import com.artifex.mupdfdemo.LinkInfo;
import com.bratevel.pdfreadlib.view.mupdf.PageFlipView;

import app.reader.model.BarType;

class PageViewFactory extends PageFlipView {
	final MuPDFActivity activity;

	PageViewFactory(MuPDFActivity mupdfactivity, Context context) {
		super(context);
		activity = mupdfactivity;
	}

	@Override
	public void onPagesChanged() {
		// Hiding skips the bookmark and bar refresh; they run only when the panel is opened.
		if (activity.isPanelShown()) {
			activity.hidePanel();

		} else {
			activity.showPanel();
			activity.updateBookmark(activity.getPageIndex());
			activity.handler.post(new PageSetRunnable(activity, activity.getPageIndex()));
		}

	}

	@Override
	public void onLinkSelected(LinkInfo linkinfo) {
		linkinfo.acceptVisitor(new LinkVisitor(this));
	}

	@Override
	public void onPageSelected(int i) {
		if (activity.barStyle == BarType.Previewbar) {
			activity.thumbAdapter.invalidatePage(i);
		}
	}

	/**
	 * currentPage is set before saveProgress, which reads the activity's state.
	 */
	@Override
	public void onPageShown(int i) {
		activity.currentPage = i;
		SeekbarProgressRunnable.saveProgress(activity);

		activity.hidePanel();
	}

	@Override
	public void onDestroyed() {
		activity.pageBar.setVisibility(View.GONE);
	}
}
