/*
 * Shows the store's recommendation list with ads, pull-to-refresh and load-more. loadData replaces
 * any running RecommendLoadTask. The loaded data is kept in recommendData, so a recreated view
 * rebinds it without a new load. A refresh starts by snapping the pull-to-refresh header. This
 * happens when the fragment becomes visible after a load, or when it is shown again under a
 * different user id. Item, more and ad clicks go to showPrompt, showChoice and showInfo through
 * three package-private helpers.
 */
package com.bratevel.phone.fragment.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.phone.view.itemlist.RecommendItemView;
import com.bratevel.pull.view.PullToRefreshView;

@SuppressLint("InflateParams")
public class RecommandFragement extends BaseFragment {
	
	MyXListView listView;
	
	RecommendAdapter adapter;
	
	ContentApi dataManager;
	
	RecommendBean recommendData;

	PullToRefreshView pullToRefresh;
	
	private AsyncTask<Void, Void, RecommendBean> loadTask;
	
	/**
	 * Cleared by refreshIfVisible after one snap, so later visibility changes do nothing until it
	 * is set true again.
	 */
	boolean dataLoaded = false;
	
	private boolean visibleHint = false;
	
	/**
	 * Holds the cache key in use at the last snap made by onHiddenChanged.
	 */
	private String lastKey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dataManager = ContentApi.getInstance(activity);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the current user id differs from the one seen at the last snap, for
		// example after the signed-in user changes.
		if (!hidden && !lastKey.equals(getCacheKey())) {
			// If the views are not built yet, lastKey stays unchanged, so the same check runs
			// again the next time the fragment is shown.
			if (pullToRefresh != null) {
				pullToRefresh.snapToHeader();
				lastKey = getCacheKey();
			}
			
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Retained recommendData rebinds items and ads straight away; only a view with no data yet
		// starts a load.
		if (recommendData == null) {
			loadData(false);
		} else {
			adapter.setItems(recommendData.rebs);
			listView.setAds(recommendData.adbs, false);
		}
		
	}
	
	@Override
	public void initViews() {

		pullToRefresh = (PullToRefreshView) findView(R.id.pulltorefresh);
		pullToRefresh.setLoadListener(new RecommandRefreshListener(this));
		pullToRefresh.finishLoadMore("");
		this.listView = (MyXListView) findView(R.id.fr_recommend_lv);
		listView.init(activity, false);
		listView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(listView));
		listView.setLoadMoreListener(new RecommandLoadMoreListener(this));
		adapter = new RecommendAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.visibleHint = isVisibleToUser;
		refreshIfVisible();
	}
	
	final void refreshIfVisible() {
		// All three conditions must hold: visible to the user, data loaded and views created. The
		// listView check matters because setUserVisibleHint can be called before the view exists.
		if (visibleHint && dataLoaded && listView != null) {
			pullToRefresh.snapToHeader();
			dataLoaded = false;
		}
	}
	
	@Override
	public View createContentView() {
		return this.inflater.inflate(R.layout.fragment_recommend, null);
	}
	
	@SuppressLint("StaticFieldLeak")
	final void loadData(boolean refresh) {
		cancelLoadTask();
		loadTask = new RecommendLoadTask(this, refresh);
		loadTask.execute();
	}
	
	/** 条目：打开图书或杂志详情 */
	final void openDetail(String type, String id) {
		showPrompt(type, id);
	}

	/** 更多：打开栏目列表 */
	final void openMoreList(String name, String moreUrl, String issueType) {
		showChoice(name, moreUrl, issueType);
	}

	/** 广告的内部跳转 */
	final void loadMore(String title, String target) {
		showInfo(title, target);
	}

	class RecommendAdapter extends BaseItemAdapter<RecommendSubBean> {

		final RecommandFragement fragment = RecommandFragement.this;
		
		/**
		 * One listener instance is shared by every row, since it only holds this adapter.
		 */
		private RecommendItemView.OnRecommendClickListener clickListener = new RecommendItemClickListener(this);

		public RecommendAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new RecommendViewHolder();
				convertView = RecommandFragement.this.inflater.inflate(R.layout.item_storehome_recommend, null);
				viewHolder.itemView = (RecommendItemView) convertView.findViewById(R.id.item_recommend_riv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecommendViewHolder) convertView.getTag();
			}
			final RecommendSubBean bean = getItem(position);
			viewHolder.itemView.setData(bean, position);
			viewHolder.itemView.setRecommendClickListener(clickListener);
			return convertView;
		}

	}
	
	
	static class RecommendViewHolder {
		RecommendItemView itemView;
	}
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			// The field is cleared after cancel(true), so the next load starts from a clean state
			// and a second cancel call does nothing.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	
	public String getCacheKey() {
		// Appending an empty string turns the user id into a String, so onHiddenChanged can
		// compare it with equals.
		return AppPreferences.getUserId(activity) + "";
	}
}
