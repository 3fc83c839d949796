/*
 * Keeps the delete button and the history list in step with the search text, showing both while
 * there is text and hiding both when it is empty.
 */
package com.bratevel.phone.fragment.bookself;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final LogalSearchFragement fragment;

	SearchTextWatcher(LogalSearchFragement fragment) {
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
		//如果搜索内容为空，则隐藏删除按钮和历史记录
		if (TextUtils.isEmpty(s)) {
			fragment.deleteButton.setVisibility(View.GONE);
			fragment.setHistoryVisible(false);
		} else {
			fragment.deleteButton.setVisibility(View.VISIBLE);
			fragment.setHistoryVisible(true);
		}
	}
}
