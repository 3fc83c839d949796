/*
 * Actions that the toolbar, table of contents and bookmark list ask of the reader.
 */
package com.bratevel.reader.listener;

import com.bratevel.reader.model.TocItem;

import java.util.ArrayList;

/**
 * 工具栏、目录和书签列表的操作回调（由EpubReaderActivity实现）
 */
public interface ToolListener {

	/** 打开目录中的章节 */
	void openChapter(TocItem item);

	/** 跳到第index章（从1开始） */
	void jumpToChapter(String index);

	/** 设置背景图（drawable资源id） */
	void setBackgroundStyle(int resId);

	/** 滑出或收回菜单 */
	void toggleMenu(boolean menuOpen);

	/**
	 * Both font-size methods return the new size, which ToolView displays.
	 */
	int increaseFontSize();

	int decreaseFontSize();

	void exitReader();

	void toggleBookmark();

	/** 书籍目录 */
	ArrayList getTocItems();
}
