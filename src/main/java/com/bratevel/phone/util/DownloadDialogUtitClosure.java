/*
 * Relays a swipe-menu click to DownloadDialogUtit: the row position picks the item from
 * owner.adapter, and both go to doDeleteFileTask. The menu item index is ignored, so any menu
 * button deletes.
 */
package com.bratevel.phone.util;

import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

/** 侧滑删除下载项 */
class DownloadDialogUtitClosure implements SwipeMenuListView.OnMenuItemClickListener {
	private final DownloadDialogUtit owner;

	DownloadDialogUtitClosure(DownloadDialogUtit owner) {
		this.owner = owner;
	}

	@Override
	public void onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
		owner.doDeleteFileTask(owner.adapter.getItem(position), position);
	}
}
