/*
 * Dialog OK handler: it deletes the entries held in the fragment adapter's selectData at the
 * moment of the click.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.phone.util.PublicDialogUtil;

class SearchLocalFragmentClosure9x1 implements PublicDialogUtil.OkClick {
	final SearchLocalFragment fragment;

	SearchLocalFragmentClosure9x1(SearchLocalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void okClick() {
		fragment.doDeleteTask(fragment.adapter.selectData);
	}
}
