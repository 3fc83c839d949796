/*
 * Dismiss listener for the home sort popup. Instead of clearing popupShowing at once, it posts a
 * ClearPopupFlagTask on the fragment's Handler to run 500 ms later.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final BookselfHomeFragment fragment;

	PopupDismissListener(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		// During this 500 ms window a title tap dismisses again instead of building a new popup.
		fragment.handler.postDelayed(new ClearPopupFlagTask(this), 500);
	}
}
