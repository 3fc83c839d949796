/*
 * Shows one store category as a grid of books or magazines with two sort tabs, newest and hottest,
 * and a title bar with back and search buttons. onCreate reads the category id, title and type
 * from the fragment arguments, initViews builds one GridAdapter per tab, and onViewCreated starts
 * the first load. Every load started in this class goes through loadData, which replaces the
 * running CategoryLoadTask. A tab switch changes currentTab and the adapter set on gridView
 * together before it reloads, so the two always match after a switch.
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

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SearchDialog;
import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PaddedListAdapter;
import com.bratevel.pull.view.PullToRefreshView;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

public class CategotySubFragement extends BaseFragment implements View.OnClickListener {
	
	private String type;
	private String title;
	String categoryId;
	boolean isMagazine;
	
	/**
	 * Holds only the most recently started load, because loadData requests cancellation of the
	 * previous task before it replaces it.
	 */
	private AsyncTask<Void, Void, InfoEntryBean> loadTask;
	ContentApi dataManager;
	
	protected InfoEntryBean infoEntry;
	protected InfoEntryBean infoEntryCache;
	
	private ImageView titleLeftImage;
	private TextView titleMiddleText; 
	private ImageView titleRightImage;
	
	private TextView newestTab;
	private TextView hotestTab;
	private MyLoadMoreGridView gridView;
	
	/**
	 * Search helper shown by the title bar's right icon; onCreate creates it as a
	 * CategorySubMessenger that holds this fragment.
	 */
	private SearchDialog titleActionHelper;
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			notifyStarted();
			break;
			
		case R.id.title_right_iv:
			titleActionHelper.show();
			break;
			
		case R.id.fr_newest_tv:
			showNewest();
			break;
			
		case R.id.fr_hotest_tv:
			showHotest();
			break;
		}
		
	}
	
	// 最新排序
	private void showNewest() {
		// Tapping the tab that is already selected does nothing, so no duplicate request is sent.
		if (currentTab == 0) {
			return;
		}
		newestTab.setTextColor(getResources().getColor(R.color.white));
		hotestTab.setTextColor(getResources().getColor(R.color.gray));
		newestTab.setBackgroundResource(R.drawable.textview_select_style_left);
		hotestTab.setBackgroundResource(R.drawable.textview_normal_style_right);
		// Each tab owns its own adapter, so a switch swaps the grid's adapter instead of clearing
		// one list. The reload then starts again from request position 0 with sort type 0 and is
		// not marked as a refresh.
		gridView.setAdapter(newestAdapter);
		currentTab = 0;
		loadData(0, isMagazine, categoryId, currentTab, false);
	}
	
	// 最热排序
	private void showHotest() {
		if (currentTab == 1) {
			return;
		}
		newestTab.setTextColor(getResources().getColor(R.color.gray));
		hotestTab.setTextColor(getResources().getColor(R.color.white));
		newestTab.setBackgroundResource(R.drawable.textview_normal_style_left);
		hotestTab.setBackgroundResource(R.drawable.textview_select_style_right);
		gridView.setAdapter(hotestAdapter);
		currentTab = 1;
		// Sort type 1 asks for the hottest ordering. Like the newest tab, it restarts from
		// position 0 and is not a refresh.
		loadData(0, isMagazine, categoryId, currentTab, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		title = args.getString("title");
		type = args.getString("type");
		categoryId = args.getString("categoryId");
		
		// The "type" argument must be present, because calling equals on a missing value throws.
		// Only the exact string "magazine" turns on the magazine layout; any other value is
		// treated as a book list.
		isMagazine = type.equals("magazine");
		
		dataManager = ContentApi.getInstance(activity);
		
		titleActionHelper = new CategorySubMessenger(this, activity, 1);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads with the current tab, which is 0 (newest) unless a tab was chosen earlier.
		loadData(0, isMagazine, categoryId, currentTab, false);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleLeftImage = (ImageView)findView(R.id.title_left_iv);
		titleMiddleText = (TextView)findView(R.id.title_middle_tv);
		titleMiddleText.setText(title);
		titleRightImage = (ImageView)findView(R.id.title_right_iv);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setImageResource(R.drawable.search_store);
		
		newestTab = (TextView)findView(R.id.fr_newest_tv);
		hotestTab = (TextView)findView(R.id.fr_hotest_tv);
		gridView = (MyLoadMoreGridView)findView(R.id.fr_category_gv);
		newestAdapter = new GridAdapter(activity);
		hotestAdapter = new GridAdapter(activity);
		// The newest adapter is attached first to match the default currentTab of 0.
		gridView.setAdapter(newestAdapter);
		gridView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(gridView));
		refreshView = (PullToRefreshView)findView(R.id.pulltorefresh);
		refreshView.setLoadListener(new CategorySubRefreshListener(this));
		refreshView.finishLoadMore("");
		
		titleLeftImage.setOnClickListener(this);
		titleRightImage.setOnClickListener(this);
		newestTab.setOnClickListener(this);
		hotestTab.setOnClickListener(this);
	}
	
	/** 打开图书或杂志详情 */
	final void openDetail(String type, String id) {
		showPrompt(type, id);
	}

	/** 标题栏搜索：打开搜索页 */
	final void doSearch(String keyword) {
		Navigator.openPushF(activity, 2, null, keyword);
	}

	class GridAdapter extends PaddedListAdapter<InfoEntrySubBean> {

		/**
		 * Gives code that holds the adapter, such as the SubItemClickListener created for each
		 * row, a direct reference to the enclosing fragment.
		 */
		final CategotySubFragement fragment = CategotySubFragement.this;

		public GridAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getPaddingView(View view) {
			// A padding cell keeps the row layout but hides its content, so it takes up space in
			// the grid without showing an item.
			View parentView = view.findViewById(R.id.item_parant_ll);
			if (parentView != null) {
				parentView.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public View getRowView(int position, View convertView, ViewGroup parent, boolean withData) {
			GridViewHolder holder;
			// When withData is false, a new row is inflated and its holder is stored as the tag.
			// Otherwise the row is reused and its content is made visible again, because
			// getPaddingView may have hidden it while it served as padding.
			if (!withData) {
				holder = new GridViewHolder();
				convertView = CategotySubFragement.this.inflater.inflate(R.layout.item_store_mag, null);
				
				holder.parentLayout = convertView.findViewById(R.id.item_parant_ll);
				holder.cover = (ImageView)convertView.findViewById(R.id.item_iv);
				holder.nameText = (TextView)convertView.findViewById(R.id.item_name_tv);
				holder.dateText = (TextView)convertView.findViewById(R.id.item_date_tv);
				holder.priceText = (TextView)convertView.findViewById(R.id.item_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder)convertView.getTag();
				holder.parentLayout.setVisibility(View.VISIBLE);
			}
			
			// Positions past the real data are padding slots, and they are returned without
			// binding.
			if (position >= getDataSize()) {
				return convertView;
			}
			
			final InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(holder.cover, item.thumbnail_small);
			holder.nameText.setText(item.title);
			// Magazines show the issue under a one-line title. Books hide the issue and give the
			// title two lines.
			if (isMagazine) {
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dateText.setText(item.issue);
				holder.nameText.setLines(1);
			} else {
				holder.dateText.setVisibility(View.GONE);
				holder.nameText.setLines(2);
			}
			// The price gets a yuan sign in front, so a price of 12.5 shows as ￥12.5.
			holder.priceText.setText("￥" + item.price);
			// A new listener is made on every bind and ties the click to the item at this
			// position, so a recycled row opens its current item.
			convertView.setOnClickListener(new SubItemClickListener(this, item));
			
			return convertView;
		}
		
		@Override
		public int getPageSize() {
			return 3;
		}
		
		class GridViewHolder {
			View parentLayout;
			ImageView cover;
			TextView nameText;
			TextView dateText;
			TextView priceText;
		}
		
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_categorysub, null);
	}
	
	/**
	 * 0 selects the newest tab and 1 the hottest, and the same value is passed as the sort type to
	 * every load.
	 */
	int currentTab = 0;
	GridAdapter newestAdapter;
	GridAdapter hotestAdapter;
	PullToRefreshView refreshView;
	
	final void loadData(int requestFrom, boolean isMag, String categoryId, 
			int sortType, boolean isRefresh) {
		// The earlier task is asked to cancel before the new one is stored, so the fragment holds
		// only the latest task.
		cancelLoadTask();
		loadTask = new CategoryLoadTask(this, requestFrom, isMag, categoryId, 
				sortType, isRefresh);
		loadTask.execute();
	}

}
