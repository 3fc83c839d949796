/*
 * Shows one recommendation category: a title, an optional "more" link and a grid of items.
 * onFinishInflate binds the views, attaches the more-click listener and installs a
 * RecommendAdapter. setData then pushes a RecommendSubBean into the title, the link visibility and
 * the adapter. The adapter builds the grid cells and gives each one an ItemClickListener, which
 * reads the package-visible listener and subBean fields of this view when it is tapped.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.view.MyGridView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

import java.util.ArrayList;

public class RecommendItemView extends LinearLayout {
	private TextView categoryNameTv;
	private TextView moreTv;
	private MyGridView gridView;
	
	RecommendSubBean subBean;
	OnRecommendClickListener listener;
	private RecommendAdapter adapter;
	private int index;
	private LayoutInflater inflater;

	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDrawingCacheEnabled(true);
		// Kept for the adapter, which inflates the grid cells with it.
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		categoryNameTv = (TextView) findViewById(R.id.item_categoty_name_tv);
		moreTv = (TextView) findViewById(R.id.item_more_tv);
		// The listener reads subBean at click time, so it reports whatever setData bound last.
		moreTv.setOnClickListener(new ItemMoreClickListener(this));
		gridView = (MyGridView) findViewById(R.id.item_gv);
		adapter = new RecommendAdapter();
		gridView.setAdapter(adapter);
	}
	
	public interface OnRecommendClickListener {
		public void onItemClicked(String typeTag, String id);
		public void onMoreClicked(String title, String url, String typeTag);
	}

	/** 设置分类数据 */
	public void setData(RecommendSubBean comment,int index) {
		// The check compares by reference, so a different bean with equal contents still causes a
		// full rebind.
		if (subBean == comment&&this.index==index){
			return;
		}
		this.subBean = comment;
		this.index=index;
		categoryNameTv.setText(subBean.name);
		// A null or empty moreUrl hides the link but keeps its layout space, because INVISIBLE is
		// used rather than GONE.
		if (TextUtils.isEmpty(comment.moreUrl)) {
			moreTv.setVisibility(View.INVISIBLE);
		} else {
			moreTv.setVisibility(View.VISIBLE);
		}
		// The adapter keeps this list itself and refreshes the grid.
		adapter.setItems(comment.infoSbs);
	}

	public void setRecommendClickListener(OnRecommendClickListener listener) {
		this.listener = listener;
	}
	
	static class ItemViewHolder {
		TextView nameView;
		TextView dateView;
		TextView priceView;
		ImageView thumbView;
	}
	
	class RecommendAdapter extends BaseAdapter {
		private ArrayList<InfoEntrySubBean> items;
        private int selectedIndex = -1;
        public void setSelectedIndex(int index){
            this.selectedIndex = index;
        }

		RecommendItemView getItemView() {
			return RecommendItemView.this;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid can be shown before setData is called.
			return items == null ? 0 : items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view ;
			ItemViewHolder holder;
			// Recycled cells reuse the holder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ItemViewHolder();
				//各类型共用同一布局，只有杂志显示日期
				view = inflater.inflate(R.layout.item_store_mag, null);
				holder.thumbView = (ImageView) view.findViewById(R.id.item_iv);
				holder.nameView = (TextView) view.findViewById(R.id.item_name_tv);
				holder.dateView = (TextView) view.findViewById(R.id.item_date_tv);
				holder.priceView = (TextView) view.findViewById(R.id.item_price_tv);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (ItemViewHolder) view.getTag();
			}
			InfoEntrySubBean infoEntrySubBean = getItem(position);
			BitmapLoadUtil.display(holder.thumbView, infoEntrySubBean.thumbnail_small);
			// Both branches set the line limit and the date visibility because recycled cells may
			// carry the other type's settings.
			if (infoEntrySubBean.issueType.equals("magazine")) {
				holder.nameView.setMaxLines(1);
				holder.dateView.setVisibility(View.VISIBLE);
				holder.dateView.setText(infoEntrySubBean.issue);
			} else {
				holder.dateView.setVisibility(View.GONE);
				holder.nameView.setMaxLines(2);
			}
			holder.nameView.setText(infoEntrySubBean.title);
			// A price of exactly "0" shows the free label, and any other price gets a yuan prefix,
			// so "12" becomes "￥12".
			if ("0".equals(infoEntrySubBean.price)) {
				holder.priceView.setText("免费");
			} else {
				holder.priceView.setText("￥" + infoEntrySubBean.price);
			}
			// A fresh listener is attached on each bind, so a recycled cell reports its current
			// item and not an earlier one.
			view.setOnClickListener(new ItemClickListener(this, infoEntrySubBean));
			return view;
		}
		
		public int getSelectedIndex() {
            return selectedIndex;
        }

		@Override
		public InfoEntrySubBean getItem(int p) {
			return items.get(p);
		}

		public void setItems(ArrayList<InfoEntrySubBean> infoSbs){
			this.items = infoSbs;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int p) {
			// The position serves as the id, so ids are not stable across setItems calls.
			return p;
		}
	}
}
