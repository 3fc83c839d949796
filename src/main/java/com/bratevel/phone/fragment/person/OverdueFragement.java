/*
 * Shows a grid of the issues under one brand, whose name and brand id come from the fragment
 * arguments. The first load starts in onViewCreated through an OverdueLoadTask held in loadTask,
 * and starting a new load cancels the previous one. The grid's OverdueScrollListener also receives
 * this fragment. Each cell shows thumbnail, title, issue and price, and a click on it goes to an
 * OverdueItemClickListener built for that item.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import app.network2.ContentApi;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

/**
 * 专辑下
 * 期刊list
 *
 */
public class OverdueFragement extends BaseFragment implements OnClickListener {
	private ImageView backIcon;
	private TextView titleText;
	private GridView gridView;
	ContentApi dataManager;
	private String title;
	private String brandId;
	String pageUrl;

	OverdueAdapter adapter;
	private AsyncTask<Void, Void, InfoEntryBean> loadTask;

	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			// The back icon in the title bar calls notifyStarted.
			notifyStarted();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments with "name" and "brandId"; the name later becomes the title bar text
		// in initViews.
		title = getArguments().getString("name");
		brandId = getArguments().getString("brandId");

		dataManager = ContentApi.getInstance(activity);
	}

	

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load passes needFetch=false, with the brand id from the arguments as the id to
		// load.
		loadOverdue(false,brandId);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backIcon = (ImageView) findView(R.id.title_left_iv);
		titleText = (TextView) findView(R.id.title_middle_tv);
		titleText.setText(title);
		backIcon.setOnClickListener(this);
		gridView = (GridView) findView(R.id.fr_overdue_gv);
		gridView.setOnScrollListener(new OverdueScrollListener(this));
		adapter = new OverdueAdapter(activity);

		gridView.setAdapter(adapter);
	}


	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_overdue, null);
	}

	void loadOverdue(boolean needFetch,String specialId) {
		// Keeps at most one load running; a newer load cancels the older one.
		cancelLoadTask();
		loadTask = new OverdueLoadTask(this, needFetch,specialId);
		loadTask.execute();
	}
	
	
	class OverdueAdapter extends BaseItemAdapter<InfoEntrySubBean> {
		/**
		 * Lets code that holds only the adapter reach the owning fragment.
		 */
		final OverdueFragement fragment = OverdueFragement.this;

		public OverdueAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if (convertView != null) {
				// Recycled cells reuse the holder stored in their tag, so views are looked up once
				// per cell.
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = OverdueFragement.this.inflater.inflate(R.layout.item_store_mag, null);
				holder.thumbnail = (ImageView) view.findViewById(R.id.item_iv);
				holder.nameText = (TextView) view
						.findViewById(R.id.item_name_tv);
				holder.dateText = (TextView) view
						.findViewById(R.id.item_date_tv);
				holder.priceText = (TextView) view
						.findViewById(R.id.item_price_tv);
				view.setTag(holder);
			}
			InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(holder.thumbnail, item.thumbnail_small);
			holder.nameText.setText(item.title);
			holder.dateText.setText(item.issue);
			holder.priceText.setText("\uffe5" + item.price);

			// 设置监听
			view.setOnClickListener(new OverdueItemClickListener(this,item));

			return view;
		}

		class ViewHolder {
			ImageView thumbnail;
			TextView nameText;// 期刊名字
			TextView dateText;// 期刊日期
			TextView priceText;// 期刊价格
		}

	}



}
