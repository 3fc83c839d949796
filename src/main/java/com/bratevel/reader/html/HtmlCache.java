/*
 * Static holder shared by the html package; ReadContentActivity looks up article titles in entries
 * by key.
 */
package com.bratevel.reader.html;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前杂志的缓存：文章pk对应的菜单项，已收藏列表（html/tempFav 的内容）
 */
class HtmlCache {
	static Map<String, MenuEntry> entries = new HashMap<String, MenuEntry>();
	static String favoritePath = "";
}
