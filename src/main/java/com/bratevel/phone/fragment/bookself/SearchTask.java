/*
 * Background search for LogalSearchFragement. onPreExecute shows loading, writes the keyword into
 * the box, hides history and clears old results. doInBackground saves the keyword as type-0
 * history, then queries titles. onPostExecute hides loading and, unless the task was cancelled,
 * fills the grid or shows the empty message.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

class SearchTask extends AsyncTask<Void, Void, List<OfflineMagSubBean>> {

	final LogalSearchFragement fragment;
	final String keyword;

	SearchTask(LogalSearchFragement fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	protected List<OfflineMagSubBean> doInBackground(Void... params) {

		//保存这次搜索
		HistorySearchBean sbs = new HistorySearchBean();
		sbs.type = 0;
		sbs.content = keyword;
		// The creation time is stored as the millisecond timestamp converted to a string.
		sbs.createDate = System.currentTimeMillis() + "";
		// History is written before the query, so a task cancelled mid-search may already have
		// recorded its keyword.
		fragment.subscriptionDao.saveHistorySearch(sbs);
		List<OfflineMagSubBean> results = fragment.subscriptionDao.searchMagsByTitle(keyword);
		for (OfflineMagSubBean item : results) {
			item.viewType = 0;
		}
		return results;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task takes down the loading indicator here, because onPostExecute does not
		// run for it.
		fragment.hideLoading();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showLoading();
		// Rewriting the box keeps it in sync when the search came from a history row or the
		// fragment arguments.
		fragment.searchEdit.setText(keyword);
		fragment.setHistoryVisible(false);
		fragment.resultAdapter.setItems(null);
		fragment.emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void onPostExecute(List<OfflineMagSubBean> magSearchBeans) {
		super.onPostExecute(magSearchBeans);
		fragment.hideLoading();
		// hideLoading runs before this check, so the indicator is cleared even when the results
		// are dropped.
		if (isCancelled()) return;
		fragment.resultAdapter.setItems(magSearchBeans);
		if (magSearchBeans.isEmpty()) {
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
		}
	}
}
