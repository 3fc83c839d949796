/*
 * Magazine detail page that routes its events to the bookstore container. onStart pops it, onReady
 * stacks the login page, onError stacks the comments for this magazine with type "mag", and onData
 * stacks its article list. Each new page goes on top through addFragment, so back returns here.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 杂志详情：返回，登录，评论，文章列表
 */
class BaseBookStoreFragmentClosure4 extends MagDetailFragement {

	BaseBookStoreFragmentClosure4(final BaseBookStoreFragment container) {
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
			public void onError(String magazineId) {
				container.addFragment(container.getCommentFragment("mag", magazineId));
			}

			@Override
			public void onData(String magazineId, String brandId) {
				container.addFragment(container.getMoreArticleFragment(magazineId, brandId));
			}
		});
	}
}
