/*
 * A Runnable that, when run, loads the chapter for the owner's centre page index.
 */
package com.bratevel.reader.epub;

/**
 * 显示章节后载入中间一页的章节（三页按页码轮流复用，第 i 页是第 i%3 个子视图）
 */
class CenterPageRefresh implements Runnable {
	final ControlLayout owner;

	CenterPageRefresh(ControlLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setChapterAt(owner.centerIndex);
	}
}
