/*
 * Popup dismiss listener tied to a SearchLocalFragment; dismissing the popup runs no code here.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class SearchLocalFragmentClosure10 implements PopupWindow.OnDismissListener {
	final SearchLocalFragment fragment;

	SearchLocalFragmentClosure10(SearchLocalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
	}
}
