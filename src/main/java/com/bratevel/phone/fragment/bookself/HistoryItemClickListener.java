/*
 * Click handler for one search history row. Ordinary rows rerun the search with their text. The
 * last row is the clear entry appended by setHistoryVisible, and tapping it deletes the history
 * and reloads the list.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.bean.HistorySearchBean;

class HistoryItemClickListener implements View.OnClickListener {

	final LogalSearchFragement.HistoryAdapter adapter;
	final int position;
	final HistorySearchBean item;

	HistoryItemClickListener(LogalSearchFragement.HistoryAdapter adapter, int position, HistorySearchBean item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		//如果不是最后一项（清空历史记录），直接开始搜索
		if (position != adapter.getCount() - 1) {
			adapter.fragment.startSearch(item.content);
		} else {// 最后一项被点击，清空数据库历史记录的搜索记录
			// Type 0 is the type SearchTask saves; the reload appends a clear entry only if the
			// DAO still returns rows.
			adapter.fragment.subscriptionDao.deleteHistorySearchByType(0);
			adapter.fragment.setHistoryVisible(true);
		}
	}
}
