/*
 * Saves the text typed into the note dialog for one page's bookmark, refreshes the bookmark list
 * from storage and closes both the dialog and the panel; closing the dialog without submitting
 * changes nothing.
 */
package com.bratevel.pdfreadlib.activity;

import com.bratevel.pdfreadlib.view.mupdf.InputDialog;

class DialogClickTask implements com.bratevel.pdfreadlib.view.mupdf.InputDialog.InputListener {
	final MuPDFActivity activity;
	final InputDialog dialog;
	final int page;

	DialogClickTask(MuPDFActivity mupdfactivity, InputDialog inputdialog, int i) {
		activity = mupdfactivity;
		dialog = inputdialog;
		page = i;
	}

	@Override
	public void onSubmit(String s) {
		activity.pageRecord.updatePdfBookmark(activity.magId, page, s);
		activity.markAdapter.setItems(activity.pageRecord.getDdfBookmarkList(activity.magId));
		dialog.dismiss();
		activity.hidePanel();
	}

	@Override
	public void onClose() {
		dialog.dismiss();
	}
}
