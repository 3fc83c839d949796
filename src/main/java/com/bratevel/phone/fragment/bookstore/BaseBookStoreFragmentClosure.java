/*
 * Bookstore home page whose listener hands each event to the container. onInfo opens a detail,
 * onDetail a more-list, onResult a category list, and onSuccess a browser page. Every page is
 * stacked on the container with addFragment, so back returns to home.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 书城首页：条目打开详情，更多打开列表，分类打开分类列表，广告打开网页
 */
class BaseBookStoreFragmentClosure extends StoreHomeFragement {

	BaseBookStoreFragmentClosure(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onInfo(String type, String id) {
				container.openDetail(type, id);
			}

			@Override
			public void onDetail(String name, String moreUrl, String issueType) {
				container.addFragment(container.getMoreFragment(name, moreUrl, issueType));
			}

			@Override
			public void onResult(String title, String type, String categoryId) {
				container.addFragment(container.getCategorySubFragment(title, type, categoryId));
			}

			@Override
			public void onSuccess(String title, String url) {
				// The browser page is built from url alone; title is not passed on.
				container.addFragment(container.getAppBrowser(url));
			}
		});
	}
}
