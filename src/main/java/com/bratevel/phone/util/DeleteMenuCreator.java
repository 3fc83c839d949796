/*
 * Builds the swipe menu that DownloadActivity's list shows behind a row. The menu has one item
 * with the shared swipe background, the delete icon and a width of 50 passed through
 * AppStorage.toPixels.
 */
package com.bratevel.phone.util;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;

/**
 * 侧滑菜单：一个删除按钮
 */
class DeleteMenuCreator implements SwipeMenuCreator {
    final DownloadActivity activity;

    DeleteMenuCreator(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The viewType argument is not read, so every row of every type gets this same single-item
     * menu.
     */
    @Override
    public void create(SwipeMenu menu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(R.color.swipe_menu_item_bg);
        deleteItem.setWidth(AppStorage.toPixels(activity, 50));
        deleteItem.setIcon(R.drawable.swipe_menu_delete);
        menu.addMenuItem(deleteItem);
    }
}
