/*
 * Fetches magazines related to the given id in the background. When the status is 1, they replace
 * the items in the fragment's overbuy adapter. A cancelled task, a null result or a failed status
 * leaves the list unchanged.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;

class InfoListLoadTask extends AsyncTask<Void, Void, InfoEntryBean> {

	final MagDetailFragement fragment;
	final String magazineId;

	InfoListLoadTask(MagDetailFragement fragment, String id) {
		this.fragment = fragment;
		magazineId = id;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		return fragment.fileManager.getMagazineRelated(magazineId);
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		if (isCancelled() || result == null) {
			return;
		}
		if (result.status == 1) {
			fragment.overbuyAdapter.setItems(result.ibLists);
		}
	}
}
