/*
 * Describes one swipe menu button: icon and background colour resource ids, where 0 means none,
 * and a width in pixels that SwipeMenuView sums into the menu width.
 */
package com.bratevel.special.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单项：图标、背景色、宽度
 */
public class SwipeMenuItem {
	private Context context;
	private int icon;
	private int background;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	/** 背景颜色资源id */
	public void setBackground(int colorResId) {
		this.background = colorResId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public int getBackground() {
		return background;
	}

	public int getWidth() {
		return width;
	}

	public Context getContext() {
		return context;
	}

	private int type;

	/** 菜单项类型（旧版书架设为0） */
	public void setType(int type) {
		this.type = type;
	}
}
