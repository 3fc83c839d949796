/*
 * Click handler for one article row. It grays the title at once, publishes the adapter's full list
 * to SharedData, and opens the reader for result with the row's position and the item's brandId.
 */
package com.bratevel.phone.fragment.article;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.article.ArticleFragement.ArticleListAdapter;
import com.bratevel.phone.fragment.article.ArticleFragement.ArticleListAdapter.ArticleViewHolder;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SharedData;

class ArticleItemClickListener implements OnClickListener {

	final ArticleListAdapter adapter;
	final ArticleViewHolder holder;
	final int position;
	final ListItemSubBean item;

	ArticleItemClickListener(ArticleListAdapter articleListAdapter,
			ArticleViewHolder fianlHolder, int finalPosition, ListItemSubBean item) {
		adapter = articleListAdapter;
		holder = fianlHolder;
		position = finalPosition;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Grays the title right away, matching the read color the adapter applies on the next
		// redraw.
		holder.titleView.setTextColor(adapter.fragment.getResources().getColor(R.color.gray_1));
		// The whole list is shared rather than only the item, so the reader gets position together
		// with the list it refers to.
		SharedData.listItems=adapter.getItems();
		Navigator.openNewReaderForResult(adapter.fragment.activity, position, item.brandId);
	}
}
