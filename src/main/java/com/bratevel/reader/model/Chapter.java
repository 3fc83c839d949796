/*
 * The immutable title and file path of one chapter; PageView loads the path.
 */
package com.bratevel.reader.model;

/**
 * 章节：标题和章节文件（xhtml）的路径
 */
public class Chapter {
	private String title;
	private String path;

	public Chapter(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
