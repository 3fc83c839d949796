/*
 * Opens the page dialog for the clicked bookmark row, passing that bookmark's page number through
 * the owning adapter's activity.
 */
package com.bratevel.pdfreadlib.activity;

import android.view.View;

import app.pdf.reader.model.MarkItem;

class MarkClickListener implements View.OnClickListener {
	final MuPDFActivity.MarkAdapter adapter;
	final MarkItem item;

	MarkClickListener(MuPDFActivity.MarkAdapter markadapter, MarkItem markitem) {
		adapter = markadapter;
		item = markitem;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.showPageDialog(item.page);
	}
}
