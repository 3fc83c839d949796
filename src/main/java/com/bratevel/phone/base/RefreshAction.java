/*
 * Callback whose only action is popping the host's top fragment when started.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class RefreshAction extends AbstractCallback {
	final BaseMainFragment fragment;

	RefreshAction(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.popFragment();

	}
}
