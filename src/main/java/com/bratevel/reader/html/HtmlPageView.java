/*
 * A vertical layout with the magazine title above a WebView that loads html/index.html from the
 * magazine folder under the app base path.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.reader.util.AppInfo;

/**
 * 杂志首页：刊名和 html/index.html
 */
public class HtmlPageView extends LinearLayout {
	private WebView webView;

	public HtmlPageView(Context context, String magId, String magTitle) {
		super(context);
		setOrientation(VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(magTitle);
		titleView.setTextSize(18);
		// Text size is in sp but padding is in raw pixels, so the padding does not scale with
		// screen density.
		titleView.setPadding(12, 12, 12, 12);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Loading starts in the constructor, before any content listener is set.
		webView.loadUrl("file://" + AppInfo.getBasePath() + "/" + magId + "/html/index.html");
	}

	/** 首页里链接的点击交给 listener */
	public final void setContentListener(WebViewClient listener) {
		webView.setWebViewClient(listener);
	}

	public final void resume() {
		webView.onResume();
	}
}
