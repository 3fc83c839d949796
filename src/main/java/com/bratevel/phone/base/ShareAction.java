/*
 * Callback that pops a fragment on start, pushes a share fragment on destroy, and on ready shows a
 * new main fragment, created with true, as the content.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class ShareAction extends AbstractCallback {
	final BaseMainFragment fragment;

	ShareAction(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.popFragment();

	}

	@Override
	public void onDestroy() {
		fragment.addFragment(fragment.createShareFragment());
	}

	@Override
	public void onReady() {
		fragment.showContentFragment(fragment.createMainFragment(true));
	}
}
