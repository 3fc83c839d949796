/*
 * Category list page tied to the container: onStart pops this page off the stack, and onInfo hands
 * type and id to openDetail.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 分类列表：返回，条目打开详情
 */
class BaseBookStoreFragmentClosure11 extends CategotySubFragement {

	BaseBookStoreFragmentClosure11(final BaseBookStoreFragment container) {
		setListener(new AbstractCallback() {
			@Override
			public void onStart() {
				container.doBack();
			}

			@Override
			public void onInfo(String type, String id) {
				container.openDetail(type, id);
			}
		});
	}
}
