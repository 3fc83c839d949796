/*
 * Callback that pops a fragment on start and, on finish, chooses its action from the flag given at
 * construction.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;

class ToggleAction extends AbstractCallback {
	final boolean enabled;
	final BaseMainFragment fragment;

	ToggleAction(BaseMainFragment fragment, boolean enabled) {
		this.fragment = fragment;
		this.enabled = enabled;
	}

	@Override
	public void onStart() {
		fragment.popFragment();

	}

	@Override
	public void onFinish() {
		// When enabled, a fresh main fragment becomes the content. Otherwise three separate pops
		// unwind three levels, one per call.
		if (enabled) {
			fragment.showContentFragment(fragment.createMainFragment(true));
		} else {
			fragment.popFragment();
			fragment.popFragment();
			fragment.popFragment();
		}
	}
}
