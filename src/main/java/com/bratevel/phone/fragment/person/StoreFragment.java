/*
 * Shows the user's favorites list with pull-to-refresh, paged loading and removal of single
 * entries. The first page loads once the view is created, keyed by the stored user id; later pages
 * use the next address from each response, which is also handed to the pull view for load-more. A
 * new load or removal first cancels the previous task of its kind, and both are cancelled when the
 * view is destroyed. A shared AppState flag defers a header snap until the fragment is visible and
 * its pull view exists.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

public class StoreFragment extends BaseFragment {

	PullToRefreshView refreshView;
	/**
	 * Holds the stored user id, read once in onCreate and passed as the first-page argument for
	 * every full reload.
	 */
	String firstPageUrl;
	private MyLoadMoreListView listView;
	StoreAdapter adapter;
	ContentApi storeApi;
	private AsyncTask<Void, Void, InfoEntryBean> loadTask;
	private AsyncTask<Void, Void, InfoEntryBean> cancelTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeApi = ContentApi.getInstance(activity);
		firstPageUrl = AppPreferences.getUserId(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks are cancelled here because their callbacks touch the pull view, adapter and
		// loading dialog that belong to the view being destroyed.
		cancelLoadTask();
		cancelItemTask();
	}

	private void cancelItemTask() {
		if (cancelTask != null)
			cancelTask.cancel(true);
		cancelTask = null;
	}

	private void cancelLoadTask() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			finishPendingRefresh();
		}
	}

	/**完成待处理的刷新
	 *
	 */
	final void finishPendingRefresh() {
		// The flag is cleared only once the pull view exists, so a call made before initViews
		// keeps the snap pending for the next time the fragment is shown.
		if (AppState.refreshPending) {
			if (refreshView == null)
				return;
			AppState.refreshPending = false;
			refreshView.snapToHeader();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// First page: isRefresh and isCache are both false, so getFavorites bypasses the cache,
		// and on completion refreshPending is set and the header snap runs.
		loadStoreList(false, firstPageUrl, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		findView(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyStarted();
			}
		});
		((TextView) findView(R.id.title_middle_tv))
				.setText(R.string.store_mag_book);
		refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
		refreshView.setLoadListener(new PullToRefreshView.LoadListener() {

			@Override
			public void onLoadStart() {
				// A pull from the top reloads the first page with the cache flag set, so no header
				// snap follows it.
				loadStoreList(false, firstPageUrl, true);
			}

			@Override
			public void onLoadStart(String url) {
				// Load-more passes the next address with isRefresh true, which fetches through
				// fetchInfoEntry and appends the results.
				loadStoreList(true, url, true);
			}
		});
		refreshView.finishLoadMore("");

		listView = (MyLoadMoreListView) findView(R.id.fr_store_lv);
		adapter = new StoreAdapter(activity);
		listView.setAdapter(adapter);
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_store, null);
	}

	private void loadStoreList(final boolean isRefresh, final String url,
			final boolean isCache) {
		// Cancelling first keeps an older response from overwriting the list after a newer request
		// has started.
		cancelLoadTask();
		loadTask = new AsyncTask<Void, Void, InfoEntryBean>() {

			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				// True fetches the page at url for appending; false calls getFavorites with the
				// url and cache flag, and the result replaces the list.
				if (isRefresh) {
					return storeApi.fetchInfoEntry(url);
				}
				return storeApi.getFavorites(url, isCache);
			}

			@Override
			protected void onPostExecute(InfoEntryBean bean) {
				super.onPostExecute(bean);
				refreshView.finishRefreshing();
				if (isCancelled()) {
					return;
				}
				// Items change only on status 1; appending skips a null list, while replacing
				// passes ibLists as it is, null included.
				if (bean != null && bean.status == 1) {
					if (isRefresh) {
						if (bean.ibLists != null)
							adapter.addItems(bean.ibLists);
					} else {
						adapter.setItems(bean.ibLists);
					}
				}
				// A null response ends load-more with a null address; otherwise the response's
				// nexturl decides whether another page can be requested.
				String nexturl = bean == null ? null : bean.nexturl;
				refreshView.finishLoadMore(nexturl);
				// Only a non-cached full reload requests the header snap, by setting the shared
				// flag and applying it at once if the view is ready.
				if (!isRefresh && !isCache) {
					AppState.refreshPending = true;
					finishPendingRefresh();
				}
			}
		};
		loadTask.execute();
	}

	class StoreAdapter extends BaseItemAdapter<InfoEntrySubBean> {

		public StoreAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = StoreFragment.this.inflater.inflate(R.layout.item_store, null);
				holder.itemLayout = convertView
						.findViewById(R.id.item_parant_rl);
				holder.cover = (ImageView) convertView.findViewById(R.id.item_iv);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holder.favDateView = (TextView) convertView
						.findViewById(R.id.item_favdate_tv);
				holder.cancelButton = (Button) convertView.findViewById(R.id.item_cancel_store_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InfoEntrySubBean item = getItem(position);
			BitmapLoadUtil.display(holder.cover, item.thumbnail_small);
			holder.nameView.setText(item.title);
			holder.dateView.setText(item.issue);
			// Only the text before the first space of favDate follows the prefix; a value with no
			// space shows the prefix alone.
			String fav_date="收藏于:";
			if(item.favDate.contains(" ")){
				fav_date+=item.favDate.split(" ")[0];
			}
			holder.favDateView.setText(fav_date);
			holder.itemLayout.setOnClickListener(new ItemClickListener(item));
			holder.cancelButton.setOnClickListener(new ItemClickListener(item));
			return convertView;
		}

		@Override
		public void removeItem(InfoEntrySubBean t) {
			// List.remove drops the first entry equal to t, so which entry goes depends on
			// InfoEntrySubBean's equality.
			getItems().remove(t);
			notifyDataSetChanged();
		}

		private class ItemClickListener implements View.OnClickListener {

			public ItemClickListener(InfoEntrySubBean item) {
				this.item = item;
			}

			InfoEntrySubBean item;

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_parant_rl:
					// Books are identified by bookId, every other issue type by magazineId, and
					// the type goes to showPrompt with the id.
					String magId = item.issueType.equals("book") ? item.bookId
							: item.magazineId;
					showPrompt(item.issueType, magId);
					break;
				case R.id.item_iv:
					break;
				case R.id.item_cancel_store_btn:
					cancelStoreItem(item);
					break;
				default:
					break;
				}
			}

		}

	}

	private void cancelStoreItem(final InfoEntrySubBean item) {
		cancelItemTask();
		cancelTask = new AsyncTask<Void, Void, InfoEntryBean>() {

			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				String id = "";
				String issueType = item.issueType;
				if (issueType.equals("book")) {
					id = item.bookId;
				} else {
					id = item.magazineId;
				}
				// The id is chosen as for a row click, and the user id is read again from
				// preferences rather than taken from firstPageUrl.
				return storeApi.addFavorite(AppPreferences.getUserId(activity),
						id, issueType, 2);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoading();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			@Override
			protected void onPostExecute(InfoEntryBean bean) {
				super.onPostExecute(bean);
				hideLoading();
				if (isCancelled()) {
					return;
				}
				// On status 1 the entry is removed locally and a success toast is shown; other
				// statuses show the server error, and a null result only hides the loading dialog.
				if (bean != null) {
					if (bean.status == 1) {
						adapter.removeItem(item);
						ToastUtil.show(activity,
								R.string.cancel_store_success);
					} else {
						ToastUtil.show(activity,
								bean.error);
					}
				}

			}

		};
		cancelTask.execute();
	}

	private static class ViewHolder {
		TextView nameView, dateView,favDateView;
		ImageView cover;
		Button cancelButton;
		View itemLayout;
	}

}
