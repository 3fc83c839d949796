/*
 * Callback that pops the host's top fragment on start and, on info, opens a detail fragment for
 * the given id, passing along the flag given at construction.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class OpenItemAction extends AbstractCallback {
	final BaseMainFragment fragment;
	final boolean flag;

	OpenItemAction(BaseMainFragment fragment, boolean flag) {
		this.fragment = fragment;
		this.flag = flag;
	}

	@Override
	public void onStart() {
		fragment.popFragment();
	}

	@Override
	public void onInfo(String type, String bookId) {
		// Only the exact string "book" opens a book fragment, and any other type, including
		// "Book", opens a magazine fragment. A null type throws NullPointerException here.
		if (type.equals("book")) {
			fragment.addFragment(fragment.createBookFragment(bookId, flag));
		} else {
			fragment.addFragment(fragment.createMagazineFragment(bookId, flag));
		}
	}
}
