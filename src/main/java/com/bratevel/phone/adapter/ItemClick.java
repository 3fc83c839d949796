/*
 * Handles clicks inside one row of BookseflAdapter. The row's OfflineMagSubBean is fetched once,
 * when the listener is built. The layout areas are routed to the adapter by view id. The checkbox
 * toggles the item in the adapter's selectData and shows or hides the delete/move popup.
 */
package com.bratevel.phone.adapter;

import android.view.View;

import com.bratevel.phone.R;
import com.bratevel.phone.bean.OfflineMagSubBean;

class ItemClick implements View.OnClickListener {

	final BookseflAdapter	adapter;
	OfflineMagSubBean	item;

	public ItemClick(BookseflAdapter adapter, int position) {
		this.adapter = adapter;
		item = (OfflineMagSubBean) adapter.getItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ybLayout:
			adapter.handlerYbOnclick(v, item);
			break;
		case R.id.twLayout:
			adapter.handlerTwOnclick(v, item);
			break;
		case R.id.item_checkBox_iv:
			if (adapter.selectData.contains(item)) {
				adapter.selectData.remove(item);
				v.setSelected(false);
			} else {
				adapter.selectData.add(item);
				v.setSelected(true);
			}
			// The popup is shown while at least one item is selected and hidden once the selection
			// is empty.
			adapter.showDeleteMovePopW(!adapter.selectData.isEmpty());
			break;

		}

	}

}
