/*
 * Click handler for a search-result row that passes the item's issue type and its matching id to
 * the list fragment's showPrompt.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

/**
 * 书籍点击事件
 *
 */
class BookClickListener implements View.OnClickListener {
	final InfoEntrySubBean bean;
	
	final MagBookListFragment.MagBookListAdapter adapter;
	
	BookClickListener(MagBookListFragment.MagBookListAdapter adapter, InfoEntrySubBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		// Items typed "book" use bookId; every other type uses magazineId.
		String id = bean.issueType.equals("book") ? bean.bookId : bean.magazineId;
		adapter.fragment.showPrompt(bean.issueType, id);
	}
}
