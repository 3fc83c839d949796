/*
 * Handles a tap on one recommended grid cell by reaching the owning RecommendItemView through the
 * adapter and reporting the item's issue type, with the magazine id for magazines and the book id
 * otherwise.
 */
package com.bratevel.phone.view.itemlist;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class ItemClickListener implements View.OnClickListener {
	final RecommendItemView.RecommendAdapter adapter;
	final InfoEntrySubBean item;

	ItemClickListener(RecommendItemView.RecommendAdapter adapter, InfoEntrySubBean  bean) {
		this.adapter = adapter;
		item = bean;
	}

	@Override
	public void onClick(View view) {
		// Does nothing while no listener is set on the owning view.
		if (adapter.getItemView().listener != null) {
			if (this.item.issueType.equals("magazine")) {
				adapter.getItemView().listener.onItemClicked(this.item.issueType, this.item.magazineId);
			} else {
				adapter.getItemView().listener.onItemClicked(this.item.issueType, this.item.bookId);
			}
		}
	}
}
