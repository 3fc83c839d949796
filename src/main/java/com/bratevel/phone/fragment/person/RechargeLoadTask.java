/*
 * Loads recharge history for ReChargeFragment off the main thread and fills its history adapter.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.RechargeBean;

/**
 * 充值查询
 *
 */
class RechargeLoadTask extends AsyncTask<Void, Void, RechargeBean> {
	final boolean refresh;
	final String url;
	final ReChargeFragment fragment;

	RechargeLoadTask(ReChargeFragment fragment, boolean refresh, String url) {
		this.fragment = fragment;
		this.refresh = refresh;
		this.url = url;
	}

	@Override
	protected RechargeBean doInBackground(Void... params) {
		// refresh selects fetchRecharge; otherwise getUserRecharge is used.
		if (refresh) {
			return fragment.accountManager.fetchRecharge(url);
		} else {
			return fragment.accountManager.getUserRecharge(url);
		}
	}

	@Override
	protected void onPostExecute(RechargeBean res) {
		super.onPostExecute(res);
		fragment.refreshView.finishRefreshing();
		if (isCancelled())
			return;
		// Only status 1 is used; refresh appends rows, otherwise the list is replaced.
		if (res!=null&&res.status == 1) {
				if (refresh) {
					if (res.rbLists != null)
						fragment.historyAdapter.addItems(res.rbLists);
				} else {
					fragment.historyAdapter.setItems(res.rbLists);
				}
		}
		// A missing result passes a null next url.
		String next = res == null ? null : res.nexturl;
		fragment.refreshView.finishLoadMore(next);
	}
}
