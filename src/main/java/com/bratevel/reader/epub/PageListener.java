/*
 * Page-change and fling notices sent from MyWebView to its page.
 */
package com.bratevel.reader.epub;

/**
 * MyWebView 翻页回调
 */
public interface PageListener {

	void onPageChanged(int page);

	void onFling();
}
