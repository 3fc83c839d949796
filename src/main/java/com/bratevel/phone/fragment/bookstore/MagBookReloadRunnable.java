/*
 * When run, repeats the fragment's current search through refreshList with its stored key and
 * type.
 */
package com.bratevel.phone.fragment.bookstore;

class MagBookReloadRunnable implements Runnable {

	final MagBookListFragment fragment;

	MagBookReloadRunnable(MagBookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshList(fragment.searchKey, fragment.searchType);
	}

}
