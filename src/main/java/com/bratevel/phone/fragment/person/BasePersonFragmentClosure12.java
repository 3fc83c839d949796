/*
 * Runnable that replays onHiddenChanged(false) on personFragment, but only while its view exists,
 * so a page without a view is skipped.
 */
package com.bratevel.phone.fragment.person;

/** 回到个人中心主页时刷新当前的tab（关注、已购买） */
class BasePersonFragmentClosure12 implements Runnable {
	final BasePersonFragment fragment;

	BasePersonFragmentClosure12(BasePersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.personFragment.getView() != null) {
			fragment.personFragment.onHiddenChanged(false);
		}
	}
}
