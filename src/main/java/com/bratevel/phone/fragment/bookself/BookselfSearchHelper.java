/*
 * Search dialog for the home shelf that passes each submitted keyword to the fragment's
 * showWarning. Its search flags go unchanged to SearchDialog; the fragment passes 0.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;

import com.bratevel.phone.util.SearchDialog;

class BookselfSearchHelper extends SearchDialog {

	final BookselfHomeFragment fragment;

	BookselfSearchHelper(BookselfHomeFragment fragment, Activity context, int searchFlags) {
		super(context, searchFlags);
		this.fragment = fragment;
	}

	@Override
	protected void onSearch(String keyword) {
		fragment.showWarning(keyword);
	}
}
