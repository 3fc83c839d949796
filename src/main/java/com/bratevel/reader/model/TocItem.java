/*
 * A Chapter plus its position in the table of contents, which jumpToChapter receives as a string.
 */
package com.bratevel.reader.model;

/**
 * 目录项：toc.ncx 里的一个 navPoint，index 从1开始按目录顺序编号
 */
public class TocItem extends Chapter {
	private int index;

	public TocItem(int index, String title, String path) {
		super(title, path);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
