/*
 * Closes the activity's menu and then refreshes its bookmark icon after a chapter is opened.
 */
package com.bratevel.reader.epub;

/**
 * 从目录打开章节后：收回菜单，刷新书签图标
 */
class ChapterOpenTask implements Runnable {
	final EpubReaderActivity activity;

	ChapterOpenTask(EpubReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.toggleMenu(false);
		activity.refreshBookmarkIcon();
	}
}
