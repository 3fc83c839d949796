/*
 * Intercepts link loads in the magazine home page. A URL whose last segment ends in .html opens
 * that article, and any other URL returns false so the WebView handles it.
 */
package com.bratevel.reader.html;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 首页里点了文章链接（&lt;pk&gt;.html）：打开该文章
 */
class HtmlContentListener extends WebViewClient {
	final ReadHtmlActivity activity;

	HtmlContentListener(ReadHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || !name.endsWith(".html")) {
			return false;
		}
		// Cutting five characters strips ".html", so "42.html" gives the key "42".
		activity.openArticle(name.substring(0, name.length() - 5));
		return true;
	}
}
