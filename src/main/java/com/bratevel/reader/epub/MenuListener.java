/*
 * Click callbacks for the menu's continue-reading and bookshelf entries.
 */
package com.bratevel.reader.epub;

/**
 * 菜单里“续读”和“书架”的点击
 */
public interface MenuListener {

	void onReadClick();

	void onBookshelfClick();
}
