/*
 * Text watcher for the search box. After each edit it switches the clear button and the history
 * view on whether the text is empty.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框内容变化：有内容时显示清除按钮和搜索历史
 */
class SearchTextWatcher implements TextWatcher {
	final SearchFragement fragment;

	SearchTextWatcher(SearchFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty treats both null and length 0 as empty, so a single space counts as
		// content.
		boolean empty = TextUtils.isEmpty(s);
		fragment.deleteView.setVisibility(empty ? View.GONE : View.VISIBLE);
		// History is shown while there is text and hidden once the box is cleared.
		fragment.showHistory(!empty);
	}
}
