/*
 * Click listener that opens the create-folder dialog of the SearchLocalFragment it was built with.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

class SearchLocalFragmentClosure11 implements View.OnClickListener {
	final SearchLocalFragment fragment;

	SearchLocalFragmentClosure11(SearchLocalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showCreateFolderDialog();
	}
}
