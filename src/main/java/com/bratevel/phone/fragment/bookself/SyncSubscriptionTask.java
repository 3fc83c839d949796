/*
 * Background check for newer magazines on the home shelf. It sends the brand id and file id of the
 * latest stored magazine per brand to ContentApi.getUpdateNews. For each returned item, it either
 * starts a download through DownloadManager2, marking the item as subscribed, or records the
 * brand's newest magazine id in the DAO. It returns 1 only when the server returned items and all
 * were handled without an exception. That result makes the fragment reload its list.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;

import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import app.download.DownloadManager2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncSubscriptionTask extends AsyncTask<Void, Void, Integer> {

	final BookselfHomeFragment fragment;

	SyncSubscriptionTask(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			JSONArray data = new JSONArray();
			List<OfflineMagSubBean> subscriptions = fragment.subscriptionDao.getLatestMagPerSuper();
			for (OfflineMagSubBean subscript : subscriptions) {
				JSONObject param = new JSONObject();
				param.put("brand_id", subscript.superId);
				param.put("id", subscript.fileId);
				data.put(param);
			}
			// With nothing stored locally there is nothing to compare, so no request is sent.
			if (data.length() == 0) {
				return 0;
			}

			List<MagzineSubBean> magazineBeanList = fragment.subscriptionService.getUpdateNews(data);
			// A null or empty reply counts as no update and avoids a needless refresh.
			if (magazineBeanList == null || magazineBeanList.isEmpty()) {
				return 0;
			}

			for (MagzineSubBean item : magazineBeanList) {
				// A download starts only when readRight is 1 and the stored VIP status is not 1;
				// every other item just updates its brand's newest id.
				if (item.readRight == 1 && AppPreferences.getVipStatus(fragment.activity) != 1) {
					item.subscription = 1;
					DownloadManager2 downloadManager2 = new DownloadManager2(fragment.activity);
					downloadManager2.downloadMagazine(item);
				} else {
					fragment.subscriptionDao.updateNewestMagId(item.brandId, item.newestMagId);
				}

			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while building the request, calling the server or updating items ends here
		// with 0, so the list is not refreshed.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// If a newer sync cancelled this one, its result is ignored so only the latest sync
		// refreshes the grid.
		if (isCancelled()) return;
		if (result == 1) {
			fragment.refreshBookList();
		}
	}
}
