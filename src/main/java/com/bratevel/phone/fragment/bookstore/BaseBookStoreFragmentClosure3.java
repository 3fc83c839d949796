/*
 * Search page in the bookstore tab: onStart pops it with doBack, and a chosen result's type and id
 * go to openDetail.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

/**
 * 搜索页：返回，结果打开详情
 */
class BaseBookStoreFragmentClosure3 extends SearchFragement {

	BaseBookStoreFragmentClosure3(final BaseBookStoreFragment container) {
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
