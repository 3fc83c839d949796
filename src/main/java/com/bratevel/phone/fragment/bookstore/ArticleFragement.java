/*
 * Shows the bookstore's article feed in a pull-to-refresh list and loads its pages in the
 * background through LoadDataManager. loadArticleTask fetches either the first page, optionally
 * forcing a refresh, or the next page from a URL. It then replaces or appends to both artBeans and
 * the adapter. Only one task is kept at a time, because each new load and onDestroyView cancel the
 * previous one. After a plain initial load, the pull-to-refresh view is opened automatically once
 * the fragment is also visible to the user.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.phone.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

public class ArticleFragement extends BaseFragment{
	LoadDataManager dataManager;
	private MyXListView articleLv;
	private AsyncTask loadArticleTask;
	ArticleFragement$LvAdapter adapter;
	PullToRefreshView view;
	List artBeans;
	boolean isAutoFlush = false;
	private boolean isVisibleToUser = false;
	
	/**
	 * Acts only when the load flag and the visibility flag are both set and the list exists.
	 * Clearing the flag makes it fire once, so later visibility changes do not reopen the view.
	 */
	final void autoFlush() {
		if ((this.isVisibleToUser) && (this.isAutoFlush) && (this.articleLv != null)) {
			this.view.openView();
			this.isAutoFlush = false;
		}
	}

	public void cancelTask() {
		if (this.loadArticleTask != null)
			this.loadArticleTask.cancel(true);
		this.loadArticleTask = null;
	}
	
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		this.dataManager = LoadDataManager.getInstance(this.act);
	}
	
	@Override
	protected void initRootView() {
		super.initRootView();
		this.view = (PullToRefreshView)findViewById(R.id.ptrv_articlefragment);
		this.view.setOnRefreshListener(new ArticleFragementClosure(this));
		this.view.onLoadMoreComplete("");
		this.articleLv = (MyXListView)this.rootView
				.findViewById(R.id.store_articlefragement_lv);
		this.articleLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(this.articleLv));
		this.adapter = new ArticleFragement$LvAdapter(this, this.act);
		this.articleLv.setAdapter(this.adapter);
	}
	
	public void loadArticleTask(final boolean isLoadMore,final String nextUrl,final boolean isRefresh){
		cancelTask();
		loadArticleTask = new AsyncTask<Void, Void, ArticleItemBean>(){

			@Override
			protected ArticleItemBean doInBackground(Void... params) {
				ArticleItemBean bean;
				if(!isLoadMore){
					bean = dataManager.getArticleBeans(isRefresh);
				}else{
					bean = dataManager.getMoreArticleBeans(nextUrl);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(ArticleItemBean result) {
				super.onPostExecute(result);
				view.onRefreshComplete();
				if(!isCancelled()){
					if(result!=null){
						if(result.status == 1){
							if(!isLoadMore){
								artBeans = result.mArticleList;
								adapter.setItems(result.mArticleList);
							}else{
								artBeans.addAll(result.mArticleList);
								adapter.addItems(result.mArticleList);
							}
						}
						// Hands the server's next-page URL to the view after any non-null result,
						// even one whose status is not 1, so load-more follows the latest
						// response.
						view.onLoadMoreComplete(result.nexturl);
					}
					// Only the plain first load arms the auto-flush; pull refreshes and load-more
					// pages leave it alone.
					if(!isRefresh && !isLoadMore){
						isAutoFlush = true;
						autoFlush();
					}
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		loadArticleTask.execute();
	}
	
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// When the view is rebuilt while data is still held, the cached list is rebound instead of
		// fetched again.
		if(artBeans == null){
			loadArticleTask(false,null,false);
		}else{
			adapter.setItems(artBeans);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.store_article_fragement,null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelTask();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		this.autoFlush();
	}
}
