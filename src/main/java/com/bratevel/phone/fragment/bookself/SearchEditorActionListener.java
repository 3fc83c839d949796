/*
 * Editor action handler for the search box that submits the current text through onSearchSubmit
 * when the keyboard sends a search action or IME_NULL.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final LogalSearchFragement fragment;

	SearchEditorActionListener(LogalSearchFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL covers the Enter key; returning true consumes these actions, while any other
		// action falls through to default handling.
		if ((actionId == EditorInfo.IME_NULL ||
				actionId == EditorInfo.IME_ACTION_SEARCH)) {
			//如果是按下“搜索”按钮本地搜索
			fragment.onSearchSubmit(fragment.searchEdit.getText().toString());
			return true;
		}
		return false;
	}
}
