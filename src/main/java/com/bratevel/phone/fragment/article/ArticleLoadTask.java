/*
 * Background load for ArticleFragement's list with two uses: a full feed for the fragment's mode,
 * or, with search set, the page named by keyword, whose items are appended. Results go into the
 * fragment's adapter, pull view and empty view on the main thread.
 */
package com.bratevel.phone.fragment.article;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ArticleItemBean;

class ArticleLoadTask extends AsyncTask<Void, Void, ArticleItemBean> {

	final ArticleFragement fragment;
	final boolean search;
	final boolean refresh;
	final String keyword;

	ArticleLoadTask(ArticleFragement articleFragement, boolean search,
			boolean refresh, String keyword) {
		fragment = articleFragement;
		this.search = search;
		this.refresh = refresh;
		this.keyword = keyword;
	}

	@Override
	protected ArticleItemBean doInBackground(Void... params) {
		if (!search) {
			return fragment.dataManager.getArticleFeed(fragment.mode, refresh);
		} else {
			return fragment.dataManager.fetchArticleItem(keyword);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArticleItemBean result) {
		super.onPostExecute(result);
		// Stops the pull indicator whatever the result, including null.
		fragment.refreshView.finishRefreshing();
		if (isCancelled()) {
			return;
		}
		// A null result leaves the list unchanged.
		if(result!=null){
			if (!search) {
				fragment.adapter.setItems(result.mArticleList);
			} else {
				fragment.adapter.addItems(result.mArticleList);
			}
		}
		
		// The result's next-page value goes to the pull view for the next load-more; a null result
		// passes an empty string instead.
		fragment.refreshView.finishLoadMore(result==null?"":result.nexturl);
		// Reached by the mode 0 load in onViewCreated, which passes neither flag; that load gets a
		// header snap 100 ms later through ArticleStopRefresh.
		if (!refresh&&!search) {
			fragment.refreshView.postDelayed(new ArticleStopRefresh(this), 100);
		}
		// The empty text depends on mode, and mode 2 keeps whatever text the view already had.
		if(fragment.adapter.getCount()==0){
			fragment.emptyView.setVisibility(View.VISIBLE);
			if(fragment.mode==0){
				fragment.emptyView.setText(R.string.null_data);
			}else if(fragment.mode==1){
				fragment.emptyView.setText(R.string.null_store_article);
			}
		}else{
			fragment.emptyView.setVisibility(View.GONE);
		}
	}
}
