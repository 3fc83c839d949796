/*
 * A mutable key and title pair; HtmlMenuHelper shows the title and opens the key.
 */
package com.bratevel.reader.html;

/**
 * 文章菜单的一项
 */
class MenuEntry {
	private String key;
	private String title;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
