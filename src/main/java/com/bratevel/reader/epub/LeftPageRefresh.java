/*
 * Loads the chapter before the center one into the recycled child view at that index modulo 3.
 */
package com.bratevel.reader.epub;

import com.bratevel.reader.model.Chapter;

/**
 * 显示章节后载入左边一页的章节（三页按页码轮流复用，第 i 页是第 i%3 个子视图）
 */
class LeftPageRefresh implements Runnable {
	final ControlLayout owner;

	LeftPageRefresh(ControlLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Example: centerIndex 4 loads chapters[3] into child 0.
		int index = owner.centerIndex - 1;
		((PageView) owner.getChildAt(index % 3)).setChapter((Chapter) owner.chapters.get(index));
	}
}
