/*
 * Loads the "onsale" recommendations in the background and pushes them into the fragment's cache,
 * adapter and ad header. The isRefresh flag is passed to the data call. It also decides whether
 * this load counts as the pending load that finishPendingLoad completes.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.RecommendBean;

class CuxiaoLoadTask extends AsyncTask<Void, Void, RecommendBean> {

	final CuxiaoFragement fragment;
	final boolean isRefresh;
	
	CuxiaoLoadTask(CuxiaoFragement fragment, boolean isRefresh) {
		this.fragment = fragment;
		this.isRefresh = isRefresh;
	}

	@Override
	protected RecommendBean doInBackground(Void... params) {
		return fragment.dataManager.getRecommended("onsale", isRefresh);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(RecommendBean result) {
		super.onPostExecute(result);
		// The refresh spinner is stopped before the cancel and status checks, so it stops on every
		// outcome that reaches this method.
		fragment.refreshView.finishRefreshing();
		if (isCancelled()) {
			return;
		}
		if (result != null) {
			// Only status 1 replaces the cached bean and the items shown; a null or failed result
			// leaves the earlier data in place.
			if (result.status == 1) {
				fragment.recommendBean = result;
				fragment.recommendAdapter.setItems(result.rebs);
				fragment.listView.setAds(result.adbs, true);
			}
		}
		
		// A non-refresh load marks the pending flag even when it failed, so the header snap still
		// happens once the page is visible.
		if (!isRefresh) {
			// 非下拉刷新的加载完成
			fragment.pendingLoadDone = true;
			fragment.finishPendingLoad();
		}
	}

}
