/*
 * Shows a recommendation list with ads, loaded by CuxiaoLoadTask and refreshed through a
 * pull-to-refresh view. The loaded RecommendBean is kept on the fragment, so when the view is
 * rebuilt, onViewCreated binds it again instead of fetching. When a non-refresh load finishes, the
 * task sets pendingLoadDone. finishPendingLoad snaps the refresh view to its header only once the
 * page is visible and the list exists, and setUserVisibleHint repeats that check whenever
 * visibility changes.
 */
package com.bratevel.phone.fragment.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.phone.view.itemlist.RecommendItemView;
import com.bratevel.pull.view.PullToRefreshView;
import app.network2.ContentApi;
import app.offline.adapter.BaseItemAdapter;

public class CuxiaoFragement extends BaseFragment {
	
	private AsyncTask<Void, Void, RecommendBean> loadTask;
	ContentApi dataManager;
	
	RecommendBean recommendBean;
	
	MyXListView listView;
	RecommendAdapter recommendAdapter;
	PullToRefreshView refreshView;

	// 供下拉刷新监听调用
	static void startLoad(CuxiaoFragement fragement, boolean isRefresh) {
		fragement.loadData(isRefresh);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = ContentApi.getInstance(activity);
	}
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * Set by CuxiaoLoadTask when a non-refresh load completes, whatever its outcome. It is cleared
	 * only after finishPendingLoad has snapped to the header.
	 */
	boolean pendingLoadDone = false;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelLoadTask();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A bean kept from an earlier view is bound again with no network request. On first
		// creation there is no bean yet, so a non-refresh load starts.
		if (recommendBean != null) {
			recommendAdapter.setItems(recommendBean.rebs);
			listView.setAds(recommendBean.adbs, true);
		} else {
			loadData(false);
		}
	}

	@Override
	public void initViews() {
		refreshView = (PullToRefreshView)findView(R.id.pulltorefresh);
		refreshView.setLoadListener(new CuxiaoRefreshListener(this));
		refreshView.finishLoadMore("");
		
		listView = (MyXListView)rootView.findViewById(R.id.fr_cuxiao_lv);
		listView.init(activity, true);
		listView.setLoadMoreListener(new CuxiaoLoadMoreListener(this));
		recommendAdapter = new RecommendAdapter(activity);
		listView.setAdapter(recommendAdapter);
	}
	
	private boolean visibleToUser = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		finishPendingLoad();
	}
	
	final void finishPendingLoad() {
		// setUserVisibleHint can arrive before the views exist, so the null check keeps
		// snapToHeader from running too early. The flag then stays set, and the check runs again
		// on the next visibility change or load completion.
		if (visibleToUser && pendingLoadDone && listView != null) {
			refreshView.snapToHeader();
			pendingLoadDone = false;
		}
	}
	
	class RecommendAdapter extends BaseItemAdapter<RecommendSubBean> {

		public RecommendAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendViewHolder holder;
			if (convertView == null) {
				holder = new RecommendViewHolder();
				convertView = CuxiaoFragement.this.inflater.inflate(R.layout.item_storehome_recommend, null);
				holder.itemView = (RecommendItemView)convertView;
				convertView.setTag(holder);
			} else {
				holder = (RecommendViewHolder)convertView.getTag();
			}
			
			RecommendSubBean item = (RecommendSubBean) getItem(position);
			holder.itemView.setData(item, position);
			// The same listener instance is reused for every row. It sends a "more" tap to
			// showChoice with the category and segment, and an item tap to showPrompt.
			holder.itemView.setRecommendClickListener(itemClickListener);
			
			return convertView;
		}
		
		private RecommendItemView.OnRecommendClickListener itemClickListener = new RecommendItemView.OnRecommendClickListener() {
			
			@Override
			public void onMoreClicked(String categoryId, String segmentId, String segmentName) {
				showChoice(categoryId, segmentId, segmentName);
			}

			@Override
			public void onItemClicked(String type, String id) {
				showPrompt(type, id);
			}
			
		};
		
	}
	
	static class RecommendViewHolder {
		RecommendItemView itemView;
	}
	
	
	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_cuxiao, null);
	}
	
	@SuppressLint("StaticFieldLeak")
	private void loadData(boolean isRefresh) {
		cancelLoadTask();
		// Any earlier load is cancelled first, so only the latest task is held.
		loadTask = new CuxiaoLoadTask(this, isRefresh);
		loadTask.execute();
	}

}
