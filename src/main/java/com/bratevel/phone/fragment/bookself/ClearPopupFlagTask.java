/*
 * Delayed reset posted by PopupDismissListener: it clears the home fragment's popupShowing flag so
 * the next title tap builds a new sort popup.
 */
package com.bratevel.phone.fragment.bookself;

class ClearPopupFlagTask implements Runnable {

	final PopupDismissListener popupListener;

	ClearPopupFlagTask(PopupDismissListener popupListener) {
		this.popupListener = popupListener;
	}

	@Override
	public void run() {
		popupListener.fragment.popupShowing = false;
	}
}
