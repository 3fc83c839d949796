/*
 * Shows ads as a two-column grid of images. setAds hands the list to an inner adapter, which sizes
 * each cell from the screen width, pads it by row and column, loads the image from the ad's url
 * and attaches a click listener. Clicks go to whichever AdActionListener is set at click time, so
 * setAdListener may come before or after setAds.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.DisplayUtil;

import java.util.List;

public class AdCuxiaoView extends LinearLayout {
	private View rootView;
	private MyGridView gridView;
	private AdGridAdapter adapter;
	/**
	 * Read on every click; while it is null, clicks are ignored.
	 */
	AdActionListener listener;

	public AdCuxiaoView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Passing this as the parent attaches the inflated layout directly under this view.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_ad_cuxiao, this);
		gridView = (MyGridView) findViewById(R.id.view_ad_mgv);
		adapter = new AdGridAdapter(context);
		gridView.setAdapter(adapter);
		GridView grid = gridView;
		grid.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(grid));
	}

	public void setAds(List<AdBean> ads) {
		adapter.setItems(ads);
	}

	public void setAdListener(AdActionListener adListener) {
		this.listener = adListener;
	}

	private class AdGridAdapter extends BaseItemAdapter<AdBean> {

		private LayoutInflater inflater;
		private int padding;
		private int itemWidth;
		private int itemHeight;
		private int gap;

		public AdGridAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);

			// The outer margin is AppStorage.toPixels of 10.0F and the inner gap is a quarter of
			// it by integer division, so a 30 px margin gives a gap of 7.
			padding = AppStorage.toPixels(context, 10.0F);
			gap = padding / 4;
			// Each cell is half the screen width with a fixed width-to-height ratio, so a 1080 px
			// screen gives cells of 540 by 261.
			itemWidth = DisplayUtil.getScreenWidth(context) / 2;
			itemHeight = (int) (itemWidth / 2.064516F);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			AdItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ad_cuxiao, null);

				holder = new AdItemHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_ad_iv);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.item_ad_parant_ll);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						itemWidth, itemHeight);
				holder.container.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (AdItemHolder) convertView.getTag();
			}

			// dc is the row index, and even positions are the left column. Row 0 gets the full
			// margin on top, a row equal to (getCount() + 1) / 2 gets it at the bottom, and other
			// rows get the gap; the outer side gets the margin and the inner side the gap.
			// Recycled views carry their old padding, so it is set on every bind.
			int dc = position / 2;
			if (position % 2 == 0) { // 左列
				if (dc == 0) {
					holder.container.setPadding(padding, padding, gap, gap);
				} else if (dc == (getCount() + 1) / 2) {
					holder.container.setPadding(padding, gap, gap, padding);
				} else {
					holder.container.setPadding(padding, gap, gap, gap);
				}
			} else {
				if (dc == 0) {
					holder.container.setPadding(gap, padding, padding, gap);
				} else if (dc == (getCount() + 1) / 2) {
					holder.container.setPadding(gap, gap, padding, padding);
				} else {
					holder.container.setPadding(gap, gap, padding, gap);
				}
			}

			AdBean ad = (AdBean) getItem(position);
			BitmapLoadUtil.display(holder.imageView, ad.url);

			convertView.setOnClickListener(new AdItemClickListener(ad));
			return convertView;
		}

		class AdItemClickListener implements View.OnClickListener {
			private AdBean ad;

			public AdItemClickListener(AdBean ad) {
				this.ad = ad;
			}

			@Override
			public void onClick(View v) {
				AdActionListener al = listener;
				if (al != null) {
					al.onAdClicked(ad);
				}
			}
		}

		class AdItemHolder {
			ImageView imageView;
			LinearLayout container;
		}
	}
}
