/*
 * Retry click on the error text: it swaps the error text for the spinner, then asks reloadListener
 * to reload. With no listener set, the spinner stays visible.
 */
package com.bratevel.phone.view;

import android.view.View;

class WebLayoutRetryListener implements View.OnClickListener {

	final WebLayout layout;

	WebLayoutRetryListener(WebLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.errorView.setVisibility(View.GONE);
		layout.loadingView.setVisibility(View.VISIBLE);

		if (layout.reloadListener != null) {
			layout.reloadListener.onReload();
		}

	}

}
