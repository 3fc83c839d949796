/*
 * Login page in the bookstore tab. Both onStart and onStop pop it with doBack, while onStatus
 * stacks the register page only for code 1 and ignores any other code.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;
import com.bratevel.phone.fragment.person.LoginFragment;

/**
 * 登录页：返回，登录后离开，打开注册
 */
class BaseBookStoreFragmentClosure6 extends LoginFragment {

	BaseBookStoreFragmentClosure6(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}

			@Override
			public void onStop() {
				container.doBack();
			}

			@Override
			public void onStatus(int resId) {
				if (resId == 1) {
					container.addFragment(container.getRegisterFragment());
				}
			}
		});
	}
}
