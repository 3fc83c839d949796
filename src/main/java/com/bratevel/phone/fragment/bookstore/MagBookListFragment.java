/*
 * Shows book and magazine search results in a list with pull-to-refresh. setSearchParams stores
 * the key and type and marks the list stale. refreshList, given a non-empty key, snaps the
 * pull-to-refresh header once and never calls loadBooks itself. loadBooks runs a MagBookSearchTask
 * and cancels any earlier one. showResults fills the adapter and toggles the empty-result view,
 * and each row opens its item through BookClickListener.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

public class MagBookListFragment extends BaseFragment {
	
	String searchKey;
	
	String searchType;
	
	private MagBookListAdapter adapter;
	
	private MyXListView listView;
	
	ContentApi dataManager;
	
	/**
	 * Set by setSearchParams and cleared by refreshList after one snap, so showing the fragment
	 * again with the same search does not snap the header again.
	 */
	private boolean needRefresh;
	
	PullToRefreshView pullToRefresh;
	
	private AsyncTask<Void, Void, SearchResultBean> loadTask;
	
	private View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dataManager = ContentApi.getInstance(activity);
	}

	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again runs refreshList, which does nothing unless new search
			// params have arrived since the last snap.
			refreshList(searchKey, searchType);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posting with a 100 ms delay runs MagBookReloadRunnable later on the view's message
		// queue, after this callback has returned.
		view.postDelayed(new MagBookReloadRunnable(this), 100);
	}

	@Override
	protected void initViews() {
		super.initViews();
		pullToRefresh = (PullToRefreshView) findView(R.id.pulltorefresh);
		pullToRefresh.setLoadListener(new MagBookRefreshListener(this));
		pullToRefresh.finishLoadMore("");
		emptyView = findView(R.id.fr_bookmag_null_result_tv);
		this.listView = (MyXListView) findView(R.id.fr_search_lv);
		adapter = new MagBookListAdapter(activity);
		listView.setAdapter(adapter);
	}

	@Override
	public View createContentView() {
		return this.inflater.inflate(R.layout.fragment_magbook_list, null);
	}
	
	/**
	 * With listRefresh false the params are only recorded and the list is flagged stale. The snap
	 * then happens on the next refreshList call, such as when the fragment is shown again.
	 */
	public void setSearchParams(String searchKey, String searchType, boolean listRefresh) {
		this.searchKey = searchKey;
		this.searchType = searchType;
		needRefresh = true;
		if (listRefresh) {
			refreshList(searchKey, searchType);
		}
	}
	

	
	public void refreshList(String searchKey, String searchType) {
		// With no search key nothing happens, and needRefresh stays set for a later call.
		if (TextUtils.isEmpty(searchKey)) {
			return;
		}
		if (needRefresh) {
			pullToRefresh.snapToHeader();
			needRefresh = false;
		}
	}
	
	class MagBookListAdapter extends BaseItemAdapter<InfoEntrySubBean> {

		final MagBookListFragment fragment = MagBookListFragment.this;

		public MagBookListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MagBookViewHolder viewHolder = null;
			// Rows are inflated once and their child views are cached in a MagBookViewHolder tag.
			// Recycled rows reuse that tag, so findViewById runs only for new rows.
			if (convertView == null) {
				viewHolder = new MagBookViewHolder();
				convertView = MagBookListFragment.this.inflater.inflate(R.layout.item_search, null);
				viewHolder.cover = (ImageView) convertView.findViewById(R.id.item_iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
				viewHolder.date = (TextView) convertView.findViewById(R.id.item_date_tv);
				viewHolder.price = (TextView) convertView.findViewById(R.id.item_price_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MagBookViewHolder) convertView.getTag();
			}
			final InfoEntrySubBean bean = getItem(position);
			BitmapLoadUtil.display(viewHolder.cover, bean.thumbnail_small);
			viewHolder.name.setText(bean.title);
			// Books show pubDate; every other issue type shows issue.
			String date = bean.issueType.equals("book") ? bean.pubDate : bean.issue;
			viewHolder.date.setText(date);
			viewHolder.price.setText("￥" + bean.price);
			// A new listener is attached on every bind, so a recycled row always opens the item it
			// currently shows.
			convertView.setOnClickListener(new BookClickListener(this, bean));
			return convertView;
		}
		
		class MagBookViewHolder {
			ImageView cover;
			TextView name;
			TextView date;
			TextView price;
		}
	}
	
	final void loadBooks(String searchKey, String searchType) {
		// Cancelling first keeps only the latest search running, so an older result cannot
		// overwrite newer ones through onPostExecute.
		cancelLoadTask();
		loadTask = new MagBookSearchTask(this, searchKey, searchType);
		loadTask.execute();
	}
	
	final void showResults(List<InfoEntrySubBean> beans) {
		// Null or empty input shows the empty-result view. The adapter still receives the same
		// value, null included.
		if (beans == null || beans.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.setItems(beans);
	}
	
	

	private void cancelLoadTask() {
		if (loadTask != null) {
			// The field is cleared after cancel(true), so the next load starts from a clean state
			// and a second cancel call does nothing.
			loadTask.cancel(true);
			loadTask = null;
		}
	}
}
