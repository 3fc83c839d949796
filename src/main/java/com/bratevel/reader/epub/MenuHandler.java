/*
 * Maps the menu's continue-reading click to closing the menu and its bookshelf click to leaving
 * the reader.
 */
package com.bratevel.reader.epub;

/**
 * 菜单：“续读”收回菜单，“书架”退出阅读
 */
class MenuHandler implements MenuListener {
	final EpubReaderActivity activity;

	MenuHandler(EpubReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadClick() {
		activity.toggleMenu(false);
	}

	@Override
	public void onBookshelfClick() {
		activity.exitReader();
	}
}
