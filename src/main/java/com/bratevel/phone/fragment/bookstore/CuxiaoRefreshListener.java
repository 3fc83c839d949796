/*
 * Forwards pull-to-refresh load starts to the owning fragment's static startLoad, flagged true.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class CuxiaoRefreshListener implements PullToRefreshView.LoadListener {

	final CuxiaoFragement fragment;

	CuxiaoRefreshListener(CuxiaoFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStart() {
		// The fragment is passed explicitly because startLoad is static.
		CuxiaoFragement.startLoad(fragment, true);
	}

	@Override
	public void onLoadStart(String errorTitle) {
		
	}

}
