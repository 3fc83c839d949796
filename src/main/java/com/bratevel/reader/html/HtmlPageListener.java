package com.bratevel.reader.html;

/**
 * 杂志首页上的操作
 */
public interface HtmlPageListener {

	/** 点击了首页里的文章链接 */
	void openArticle(String key);

	/** 退出阅读，回到主界面 */
	void exitToMain();
}
