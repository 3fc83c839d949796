/*
 * Jumps to a tapped thumbnail by syncing the strip and setting the flip view's page.
 */
package com.bratevel.pdfreadlib.activity;

import android.view.View;
import android.widget.AdapterView;

class ThumbItemClickListener implements AdapterView.OnItemClickListener {
	final MuPDFActivity activity;

	ThumbItemClickListener(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// Tapping the page already current does nothing.
		if (activity.thumbAdapter.getCurrentPage() != i) {
			activity.syncPage(i);
			activity.pageView.setCurrentPage(i);
		}
	}
}
