/*
 * Shows a titled grid of books or magazines for one column, set up by the "name", "moreUrl" and
 * "issueType" fragment arguments. Once the view is created, a delayed MoreRefreshRunnable is
 * posted. loadData replaces any running LoadMoreTask with a new one for the given key and refresh
 * flag. The grid adapter renders each item with its price and, for magazines, its issue. The back
 * icon calls notifyStarted, and a pending task is cancelled when the view is destroyed.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PaddedListAdapter;
import com.bratevel.pull.view.PullToRefreshView;

public class MoreFragement extends BaseFragment implements View.OnClickListener{
	
	private ImageView leftButton;
	
	private TextView titleView;
	
	String moreUrl;
	
	private String title;
	
	private MyLoadMoreGridView gridView;
	
	MoreFragement.MoreAdapter adapter;
	
	String issueType;
	
	ContentApi dataManager;
	
	private AsyncTask<Void, Void, InfoEntryBean> loadTask;
	
	PullToRefreshView pullToRefresh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before this fragment is created, because the bundle is read
		// without a null check.
		Bundle bundle = getArguments();
		title = bundle.getString("name");
		moreUrl = bundle.getString("moreUrl");
		issueType = bundle.getString("issueType");
		dataManager = ContentApi.getInstance(activity);
	}
	
	@Override
	public void onClick(View v) {
		// Only the title bar's left icon is handled here; clicks from any other view are ignored.
		if(v.getId() == R.id.title_left_iv)
			this.notifyStarted();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops a running load from reaching its result callbacks after the views
		// are gone.
		cancelLoadTask();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadDataDelayed();
	}

	@Override
	protected void initViews() {
		super.initViews();
		leftButton = (ImageView)rootView.findViewById(R.id.title_left_iv);
		titleView = (TextView)rootView.findViewById(R.id.title_middle_tv);
		titleView.setText(title);
		leftButton.setOnClickListener(this);
		pullToRefresh = (PullToRefreshView) findView(R.id.pulltorefresh);
		pullToRefresh.setLoadListener(new MoreRefreshListener(this));
		pullToRefresh.finishLoadMore("");
		gridView = (MyLoadMoreGridView)rootView.findViewById(R.id.fr_more_gv);
		adapter = new MoreAdapter(activity);
		adapter.setPaddingEnabled(false);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_more, null);
	}
	
	private void loadDataDelayed() {
		pullToRefresh.postDelayed(new MoreRefreshRunnable(this), 100);
	}
	
	final void loadData(String pkey, boolean refresh) {
		cancelLoadTask();
		loadTask = new LoadMoreTask(this, pkey, refresh);
		loadTask.execute();
	}
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/** 打开图书或杂志详情 */
	final void openDetail(String type, String id) {
		showPrompt(type, id);
	}

	class MoreAdapter extends PaddedListAdapter<InfoEntrySubBean> {

		final MoreFragement fragment = MoreFragement.this;
		
		public MoreAdapter(Context context) {
			super(context);
		}

		@Override
		public View getRowView(int position, View convertView, ViewGroup parent, boolean fullColumn) {
			MoreViewHolder viewHolder = null;
			// When fullColumn is false, a fresh view is always inflated and convertView is
			// ignored. Otherwise the given view is reused and its inner layout is made visible
			// again, undoing any hiding done by getPaddingView.
			if (!fullColumn) {
				viewHolder = new MoreViewHolder();
				convertView = MoreFragement.this.inflater.inflate(R.layout.item_store_mag, null);
				viewHolder.layout = convertView.findViewById(R.id.item_parant_ll);
				viewHolder.cover = (ImageView) convertView.findViewById(R.id.item_iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
				viewHolder.date = (TextView) convertView.findViewById(R.id.item_date_tv);
				viewHolder.price = (TextView) convertView.findViewById(R.id.item_price_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MoreViewHolder) convertView.getTag();
				viewHolder.layout.setVisibility(View.VISIBLE);
			}
			// Positions at or beyond getDataSize have no item behind them, so the view returns
			// before getItem. For example, with 7 items, any position from 7 up returns here with
			// no data bound.
			if (position >= getDataSize()) {
				return convertView;
			}
			final InfoEntrySubBean bean = getItem(position);
			BitmapLoadUtil.display(viewHolder.cover, bean.thumbnail_small);
			viewHolder.name.setText(bean.title);
			// The "magazine" type shows the issue under a one-line title. Any other type hides the
			// date and allows a two-line title.
			if (issueType.equals("magazine")) {
				viewHolder.date.setText(bean.issue);
				viewHolder.name.setLines(1);
				viewHolder.date.setVisibility(View.VISIBLE);
			} else {
				viewHolder.date.setVisibility(View.GONE);
				viewHolder.name.setLines(2);
			}
			
			// A price of exactly "0" shows the free label. Any other string, including an empty
			// one, is shown after the yuan sign.
			if ("0".equals(bean.price)) {
				viewHolder.price.setText("免费");
			} else {
				viewHolder.price.setText("￥" + bean.price);
			}
			convertView.setOnClickListener(new MagazineClickListener(this, bean));
			return convertView;
		}
		
		@Override
		public View getPaddingView(View view) {
			// Padding cells keep their view but hide its inner layout. getRowView makes that
			// layout visible again when the view is reused with fullColumn true.
			View layout = view.findViewById(R.id.item_parant_ll);
			if (layout != null) {
				layout.setVisibility(View.GONE);
			}
			return view;
		}
		
		@Override
		public int getPageSize() {
			return 3;
		}
		
		class MoreViewHolder {
			View layout;
			ImageView cover;
			TextView name;
			TextView date;
			TextView price;
		}
	}
	
	
}
