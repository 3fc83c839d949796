/*
 * List adapter for the article feed that draws each ListItemSubBean in one of two row layouts,
 * chosen by the item's type field. Type 0 shows the title, description and magazine title as text,
 * and type 1 adds a thumbnail loaded through BitmapLoadUtil. Rows are recycled through a holder
 * kept as the view's tag. Clicking a row publishes the adapter's whole item list to
 * ProvideData.ibLists and opens the sweep reader at that position, so the reader works from the
 * same list and index.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.phone.R;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;

class ArticleFragement$LvAdapter extends BaseItemAdapter{
	final ArticleFragement fragment;

	public ArticleFragement$LvAdapter(ArticleFragement fragment,
			Context context) {
		super(context);
		this.fragment = fragment;
	}
	@Override
	public int getItemViewType(int position) {
		ListItemSubBean item = (ListItemSubBean) getItem(position);
		return item.type;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the 0 and 1 cases in getView; the list only hands back a recycled
		// row of the same type, so the tag cast always finds a holder built for that layout.
		return 2;
	}
	@Override
	public View getView(final int i, View v, ViewGroup root) {
		ArticleFragement$LvAdapter$HolderView holder = null;
		ArticleFragement$LvAdapter$HolderView holder1 =null;
		int type = getItemViewType(i);
		if (v == null) {
			switch (type) {
			case 0:
				holder = new ArticleFragement$LvAdapter$HolderView(this);
				v = fragment.inflater.inflate(R.layout.store_article_fragement_item1, null);
				holder.titleTv = (TextView) v.findViewById(R.id.tv_title_article_item_fragement1);
				holder.introTv = (TextView) v.findViewById(R.id.tv_intro_article_item_fragement1);
				holder.dateTv = (TextView) v.findViewById(R.id.tv_date_article_item_fragement1);
				v.setTag(holder);
				break;
			case 1:
				holder1 = new ArticleFragement$LvAdapter$HolderView(this);
				v = fragment.inflater.inflate(R.layout.store_article_fragement_item2, null);
				holder1.titleTv = (TextView) v.findViewById(R.id.tv_title_article_item_fragement1);
				holder1.introTv = (TextView) v.findViewById(R.id.tv_intro_article_item_fragement1);
				holder1.dateTv = (TextView) v.findViewById(R.id.tv_date_article_item_fragement1);
				holder1.picIv = (ImageView) v.findViewById(R.id.iv_pic_article_item_fragement2);
				v.setTag(holder1);
				break;
			}
		}else{
			switch (type) {
			case 0:
				holder = (ArticleFragement$LvAdapter$HolderView) v.getTag();
				break;
			case 1:
				holder1 = (ArticleFragement$LvAdapter$HolderView) v.getTag();
				break;
			}
		}
			final ListItemSubBean item = (ListItemSubBean) getItem(i);
			switch (type) {
			case 0:
				holder.titleTv.setText(item.title);
				holder.introTv.setText(item.des);
				holder.dateTv.setText(item.magTitle);
				break;
			case 1:
				holder1.titleTv.setText(item.title);
				holder1.introTv.setText(item.des);
				holder1.dateTv.setText(item.magTitle);
				BitmapLoadUtil.display(holder1.picIv, item.thumbnail_small);
				break;
			}
		// A fresh listener is set on every bind so the captured position i matches the item now
		// shown, even in a recycled row.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ProvideData.ibLists = getItems();
				OpenTargetActivityUtils.openNewSweepReaderActivity(fragment.act,i);
			}
		});
		return v;
	}
}
