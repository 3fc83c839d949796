package com.bratevel.reader.html;

/**
 * 从文章菜单打开文章
 */
public interface HtmlNavigator {

	/**
	 * @param key 文章的pk
	 * @param fromMenuList 是否从菜单列表打开
	 */
	void openContent(String key, boolean fromMenuList);
}
