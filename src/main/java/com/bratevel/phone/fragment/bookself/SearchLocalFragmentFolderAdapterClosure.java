/*
 * Click listener for one folder row in the move dialog; a tap passes the FolderBean captured when
 * the row was bound to the owning FolderAdapter's doMove.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.bean.FolderBean;

class SearchLocalFragmentFolderAdapterClosure implements View.OnClickListener {
	final SearchLocalFragment.FolderAdapter folderAdapter;
	private final FolderBean item;

	SearchLocalFragmentFolderAdapterClosure(SearchLocalFragment.FolderAdapter folderAdapter, FolderBean item) {
		this.folderAdapter = folderAdapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		folderAdapter.doMove(item);
	}
}
