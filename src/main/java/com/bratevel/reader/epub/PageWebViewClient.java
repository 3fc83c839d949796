/*
 * After a page loads, uses JavaScript to measure how many screen widths the columns span, stores
 * that as the page count and scrolls back to the current page.
 */
package com.bratevel.reader.epub;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 章节载入完成后算出分栏后的屏数，再回到当前屏
 */
class PageWebViewClient extends WebViewClient implements ValueCallback<String> {
	final MyWebView webView;

	PageWebViewClient(MyWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.evaluateJavascript("Math.ceil(document.body.scrollWidth / window.innerWidth)", this);
	}

	@Override
	public void onReceiveValue(String value) {
		try {
			// A non-numeric result falls back to 1, and 0 is raised to 1.
			webView.pageCount = Math.max(1, (int) Double.parseDouble(value));
		} catch (NumberFormatException e) {
			webView.pageCount = 1;
		}
		if (webView.pageListener != null) {
			webView.scrollToPage(webView.currentPage);
		}
	}
}
