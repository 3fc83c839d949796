/*
 * Book detail page in the bookstore tab: onStart pops it, onReady stacks the login page, and
 * onError stacks this book's comment page with type "book", wired the same way as the magazine
 * detail.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 图书详情：返回，登录，评论
 */
class BaseBookStoreFragmentClosure9 extends BookDetailFragement {

	BaseBookStoreFragmentClosure9(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}

			@Override
			public void onReady() {
				container.addFragment(container.getLoginFragment());
			}

			@Override
			public void onError(String bookId) {
				container.addFragment(container.getCommentFragment("book", bookId));
			}
		});
	}
}
