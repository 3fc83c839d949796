/*
 * Unlike ChapterOpenTask, this checks isMenuOpen before closing, so a jump made while the menu is
 * already shut leaves it alone.
 */
package com.bratevel.reader.epub;

/**
 * 跳到某章后（书签列表或进度条）：菜单开着就收回，刷新书签图标
 */
class SeekTask implements Runnable {
	final EpubReaderActivity activity;

	SeekTask(EpubReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isMenuOpen()) {
			activity.toggleMenu(false);
		}
		activity.refreshBookmarkIcon();
	}
}
