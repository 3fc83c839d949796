/*
 * Relays the list view's jump callback to the owning fragment, passing the detail text to showInfo
 * with a null first argument.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.view.MyXListView;

class CuxiaoLoadMoreListener implements MyXListView.LoadMoreListener {

	final CuxiaoFragement fragment;

	CuxiaoLoadMoreListener(CuxiaoFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onJump(String detailedInfo) {
		fragment.showInfo(null, detailedInfo);
	}

}
