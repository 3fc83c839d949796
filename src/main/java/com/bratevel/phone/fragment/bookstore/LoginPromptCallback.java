/*
 * Handles the login prompt from CommentFragment: confirming asks the fragment to reload, and the
 * neutral button does nothing.
 */
package com.bratevel.phone.fragment.bookstore;

import app.util.ConfirmDialog;

class LoginPromptCallback extends ConfirmDialog.ConfirmListener {
	
	final CommentFragment fragment;

	LoginPromptCallback(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.notifyReload();
	}

	@Override
	public void onNeutral() {
		
	}

}
