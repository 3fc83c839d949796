package com.bratevel.reader.epub;

import com.bratevel.reader.model.Chapter;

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
		int index = owner.centerIndex;
		if (index < owner.chapters.size())
			((PageView) owner.getChildAt(index % 3)).setChapter((Chapter) owner.chapters.get(index));
	}
}
