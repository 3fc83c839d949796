/*
 * A Runnable that, when run, loads the chapter at the index just after the owner's centre page.
 */
package com.bratevel.reader.epub;

/**
 * 显示章节后载入右边一页的章节（三页按页码轮流复用，第 i 页是第 i%3 个子视图）
 */
class RightPageRefresh implements Runnable {
	final ControlLayout owner;

	RightPageRefresh(ControlLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setChapterAt(owner.centerIndex + 1);
	}
}
