/*
 * Callback that pops the host's top fragment on start and, on a warning, pushes a fragment built
 * from the message together with the flag and mode given at construction.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class ListenerWithFlag extends AbstractCallback {
	final boolean flag;
	final int mode;
	final BaseMainFragment fragment;

	ListenerWithFlag(BaseMainFragment fragment, boolean flag, int mode) {
		this.fragment = fragment;
		this.flag = flag;
		this.mode = mode;
	}

	@Override
	public void onStart() {
		fragment.popFragment();

	}

	@Override
	public void onWarning(String msg) {
		fragment.addFragment(fragment.createFragmentForValue(flag, msg, mode));

	}
}
