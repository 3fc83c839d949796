package com.bratevel.special.swipemenulistview;

/**
 * 为每一行生成侧滑菜单
 */
public interface SwipeMenuCreator {
	/** viewType：这一行在适配器中的类型 */
	void create(SwipeMenu menu, int viewType);
}
