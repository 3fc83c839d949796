/*
 * Passes a swipe-menu click on DownloadActivity's list to activity.startTask with the item at that
 * row position from activity.adapter. The menu item index is not read, so every button on the row
 * acts the same.
 */
package com.bratevel.phone.util;

import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

/**
 * 侧滑菜单的删除按钮
 */
class DownloadItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final DownloadActivity activity;

    DownloadItemClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
        activity.startTask(activity.adapter.getItem(position), position);
    }
}
