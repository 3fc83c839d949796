/*
 * Runs a magazine or book search for MagBookListFragment in the background and passes the matching
 * list to showResults. The refresh spinner is stopped on both the cancelled and the completed
 * paths.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.SearchResultBean;

import java.net.URLEncoder;

class MagBookSearchTask extends AsyncTask<Void, Void, SearchResultBean> {
	
	final MagBookListFragment fragment;
	final String keyword;
	final String type;

	MagBookSearchTask(MagBookListFragment fragment, String keyword, String type) {
		this.fragment = fragment;
		this.keyword = keyword;
		this.type = type;
	}

	@Override
	protected SearchResultBean doInBackground(Void... params) {
		String searchKey = null;
		try {
			// The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b". Any failure, including
			// a null keyword, falls back to an empty search key.
			searchKey = URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			searchKey = "";
		}
		// Both kinds of search use this one call; the type decides which list is read from the
		// result.
		return fragment.dataManager.searchMagazines(searchKey, type);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		fragment.pullToRefresh.finishRefreshing();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(SearchResultBean result) {
		super.onPostExecute(result);
		fragment.pullToRefresh.finishRefreshing();
		if (isCancelled()) {
			return;
		}
		
		// A null result, or any status other than 1, passes null to showResults.
		if (result == null || result.status != 1) {
			fragment.showResults(null);
			return;
		}
		
		// Type "mag" reads magList, and any other type reads bookList.
		if (type.equals("mag")) {
			fragment.showResults(result.magList);
		} else {
			fragment.showResults(result.bookList);
		}
	}
	

}
