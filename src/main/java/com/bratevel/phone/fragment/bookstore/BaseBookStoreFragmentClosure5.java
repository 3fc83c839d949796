/*
 * Magazine article list in the bookstore tab; onStart pops it, so the page beneath is shown again.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 杂志的文章列表：返回
 */
class BaseBookStoreFragmentClosure5 extends ArticleMagFragement {

	BaseBookStoreFragmentClosure5(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}
		});
	}
}
