/*
 * An immutable key and title pair built from one menu.json entry.
 */
package com.bratevel.reader.html;

/**
 * 杂志目录（html/menu.json）里的一篇文章
 */
class SectionItem {
	private String key;
	private String title;

	SectionItem(String key, String title) {
		this.key = key;
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}
}
