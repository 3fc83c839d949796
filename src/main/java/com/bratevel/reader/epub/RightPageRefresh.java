package com.bratevel.reader.epub;

import com.bratevel.reader.model.Chapter;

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
		int index = owner.centerIndex + 1;
		if (index < owner.chapters.size())
			((PageView) owner.getChildAt(index % 3)).setChapter((Chapter) owner.chapters.get(index));
	}
}
