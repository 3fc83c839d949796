/*
 * Runs an article search for ArticleFragement in the background and replaces the list with the
 * hits.
 */
package com.bratevel.phone.fragment.article;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.phone.bean.SearchResultBean;

import java.net.URLEncoder;

class ArticleSearchTask extends AsyncTask<Void, Void, SearchResultBean> {

	final ArticleFragement fragment;
	final String keyword;

	ArticleSearchTask(ArticleFragement articleFragement, String keyword) {
		fragment = articleFragement;
		this.keyword = keyword;
	}

	@Override
	protected SearchResultBean doInBackground(Void... params) {
		String encodedKey;
		try {
			// The keyword is encoded as UTF-8 for the request; if encoding throws, the literal
			// "key" is sent instead.
			encodedKey = URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			encodedKey = "key";
		}
		return fragment.dataManager.searchMagazines(encodedKey, "article");
	}

	@Override
	protected void onPostExecute(SearchResultBean result) {
		super.onPostExecute(result);
		fragment.refreshView.finishRefreshing();
		if (isCancelled()) {
			return;
		}
		// A null result, a null list and an empty list all clear the adapter through
		// setItems(null) and show the empty view.
		if(result!=null&&result.artBeans!=null&&result.artBeans.size()>0){
			fragment.emptyView.setVisibility(View.GONE);
			fragment.adapter.setItems(result.artBeans);
		}else{
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.adapter.setItems(null);
		}
	}
}
