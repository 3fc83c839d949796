/*
 * Callback that pops the host's top fragment when started and does nothing else.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class ReloadAction extends AbstractCallback {
	final BaseMainFragment fragment;

	ReloadAction(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.popFragment();

	}
}
