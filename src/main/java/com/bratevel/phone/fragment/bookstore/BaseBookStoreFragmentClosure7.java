/*
 * Register page in the bookstore tab: back pops one page, and finishing registration pops two.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;
import com.bratevel.phone.fragment.person.RegisterFragment;

/**
 * 注册页：返回，注册后连同登录页一起离开
 */
class BaseBookStoreFragmentClosure7 extends RegisterFragment {

	BaseBookStoreFragmentClosure7(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}

			@Override
			public void onFinish() {
				// Two pops: first this page, then the page beneath it, which is the login page
				// when registration was opened from there.
				container.doBack();
				container.doBack();
			}
		});
	}
}
