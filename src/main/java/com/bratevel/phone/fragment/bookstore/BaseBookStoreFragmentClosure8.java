/*
 * Comment page in the bookstore tab: onStart pops it, and onReady stacks the login page above it,
 * so closing login returns to the comments.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 评论：返回，登录
 */
class BaseBookStoreFragmentClosure8 extends CommentFragment {

	BaseBookStoreFragmentClosure8(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}

			@Override
			public void onReady() {
				container.addFragment(container.getLoginFragment());
			}
		});
	}
}
