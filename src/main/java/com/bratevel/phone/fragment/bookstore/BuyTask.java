/*
 * Buys the fragment's magazine with a card on a background thread, showing the loading indicator
 * while the call runs. On success the buy layout's download area is shown and a download of the
 * magazine starts.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import app.download.DownloadManager2;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BuyTask extends AsyncTask<Void, Void, InfoEntryBean> {

	final MagDetailFragement fragment;
	final String magazineId;

	BuyTask(MagDetailFragement fragment, String magazineId) {
		this.fragment = fragment;
		this.magazineId = magazineId;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		// Sends the fragment's current magazine id together with the id given to this task.
		return fragment.fileManager.buyMagByCard(fragment.magazine.magazineId, magazineId);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showLoading();
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		// The loading indicator is always hidden before this check. A cancelled task or a null
		// result then stops quietly, and a status other than 1 shows the server's error text.
		if (isCancelled() || result == null) {
			return;
		}
		if (result.status == 1) {
			ToastUtil.show(fragment.activity, R.string.buy_success);
			fragment.buyLayout.setDownloadLayoutVisible(true);
			if (fragment.magazine != null) {
				DownloadManager2 manager = new DownloadManager2(fragment.activity);
				manager.downloadMagazine(fragment.magazine);
			}
		} else {
			ToastUtil.show(fragment.activity, result.error);
		}
	}
}
