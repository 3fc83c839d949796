/*
 * More-list page tied to the bookstore container: back pops it with doBack, and an item's type and
 * id go to openDetail.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 更多列表：返回，条目打开详情
 */
class BaseBookStoreFragmentClosure10 extends MoreFragement {

	BaseBookStoreFragmentClosure10(final BaseBookStoreFragment container) {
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
