/*
 * Loads magazine entries for the detail fragment. Type 0 fetches overdue magazines for the key and
 * replaces the overdue adapter's items. Any other type fetches the entry at the key and appends
 * its items. The fragment's downloading flag stays true while the task runs.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bratevel.phone.bean.InfoEntryBean;

class InfoEntryLoadTask extends AsyncTask<Void, Void, InfoEntryBean> {

	final MagDetailFragement fragment;
	final int type;
	final String key;

	InfoEntryLoadTask(MagDetailFragement fragment, int type, String key) {
		this.fragment = fragment;
		this.type = type;
		this.key = key;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		if (type == 0) {
			return fragment.fileManager.getOverdueMagazines(key);
		} else {
			return fragment.fileManager.fetchInfoEntry(key);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The flag is cleared on cancel as well as on completion. Otherwise the scroll listener
		// would never request another page.
		fragment.downloading = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.downloading = true;
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		fragment.downloading = false;
		if (isCancelled() || result == null) {
			return;
		}
		// The result is kept even when its status shows failure, so its nexturl still decides
		// whether scrolling loads more.
		fragment.infoEntry = result;
		if (result.status == 1) {
			if (type == 0) {
				fragment.overdueAdapter.setItems(fragment.infoEntry.ibLists);
				if (fragment.infoEntry.ibLists != null && !fragment.infoEntry.ibLists.isEmpty()) {
					fragment.setOverVisible(View.VISIBLE);
				}
			} else {
				fragment.overdueAdapter.addItems(fragment.infoEntry.ibLists);
			}
			TextUtils.isEmpty(fragment.infoEntry.nexturl);
		} else {
			if (type == 0) {
				fragment.setOverVisible(View.GONE);
			}
		}
	}
}
