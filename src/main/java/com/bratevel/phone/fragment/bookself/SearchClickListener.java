/*
 * Dispatches clicks by view id to the shared fragment, which owns the search box and the history
 * list: the back button notifies the fragment, and the clear button empties the box and hides the
 * history.
 */
package com.bratevel.phone.fragment.bookself;

import android.text.TextUtils;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

//搜索框输入点击事件监听
class SearchClickListener implements View.OnClickListener {

	final LogalSearchFragement fragment;

	SearchClickListener(LogalSearchFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fr_search_back_iv:
				// 返回按钮被点击
				fragment.notifyStarted();
				break;
			case R.id.fr_search_et:
				// 如果历史记录显示，并且查询关键字为空时
				if (fragment.historyList.getVisibility() == View.VISIBLE
						&& TextUtils.isEmpty(fragment.searchEdit.getText())) {
					// Tapping the box hides the history only while it is visible and the query is
					// empty; in every other case the tap shows it.
					fragment.setHistoryVisible(false);
				}else{
					fragment.setHistoryVisible(true);
				}
				break;
			case R.id.fr_searh_etdelete_iv:
				// 清除按钮点击事件监听
				fragment.searchEdit.setText("");
				fragment.setHistoryVisible(false);
				break;
		}
	}
}
