/*
 * Browser page in the bookstore tab; onStart closes it by popping the container's top page.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 书城里的网页：返回
 */
class BaseBookStoreFragmentClosure2 extends AppBrowserFragment {

	BaseBookStoreFragmentClosure2(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}
		});
	}
}
