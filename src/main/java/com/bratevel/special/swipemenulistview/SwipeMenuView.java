/*
 * Builds one row's menu as a horizontal strip with one ImageView button per item, each as wide as
 * its item and as tall as the row.
 */
package com.bratevel.special.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 行右侧的菜单：每个菜单项一个按钮
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
	private SwipeMenu menu;
	private SwipeMenuListView listView;
	private SwipeMenuLayout layout;

	SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.menu = menu;
		this.listView = listView;
		setOrientation(HORIZONTAL);
		int index = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			ImageView button = new ImageView(getContext());
			// Ids count 0, 1, 2 in list order, so v.getId() in onClick is the item's index.
			button.setId(index++);
			button.setScaleType(ImageView.ScaleType.CENTER);
			if (item.getBackground() != 0) {
				button.setBackgroundColor(getResources().getColor(item.getBackground()));
			}
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			button.setOnClickListener(this);
			LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			addView(button, params);
		}
	}

	void setLayout(SwipeMenuLayout layout) {
		this.layout = layout;
	}

	/** 菜单总宽度 */
	int getMenuWidth() {
		// Recomputed on every call: items 100 and 120 wide give 220.
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	@Override
	public void onClick(View v) {
		// The row closes before the list is told, and layout must already have been set by
		// SwipeMenuLayout's constructor.
		layout.setOffset(0);
		listView.onMenuClick(this, layout.position, menu, v.getId());
	}
}
