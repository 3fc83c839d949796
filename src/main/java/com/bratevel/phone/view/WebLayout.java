/*
 * Wraps a WebView with a loading spinner and an error text, and drives the page's JavaScript
 * functions getData, changeImg and changeHeadColor. Children are found in onFinishInflate, so the
 * layout must be inflated from XML with those ids before any other method is called. Strings
 * passed into JavaScript go through toJsLiteral.
 */
package com.bratevel.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

public class WebLayout extends RelativeLayout {

	private WebView webView;
	GifMovieView loadingView; // 转圈图像
	TextView errorView; // 加载失败情况下的文案
	WebGroupView.OnReloadListener reloadListener;

	/**
	 * Created together with the instance, so it already exists when onFinishInflate attaches it to
	 * the error text.
	 */
	OnClickListener retryClickListener = new WebLayoutRetryListener(this);

	public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		webView = (WebView) findViewById(R.id.web_layout_mwv);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		loadingView = (GifMovieView) findViewById(R.id.web_layout_pb);
		errorView = (TextView) findViewById(R.id.web_layout_tv);

		errorView.setOnClickListener(retryClickListener);
	}

	public void setReloadListener(WebGroupView.OnReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	/**
	 * Null or empty shows the spinner. "error" clears the page data and shows the error text. Any
	 * other value is passed to getData as its second argument.
	 */
	public void setLoadState(String state) {
		if (TextUtils.isEmpty(state)) {
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		} else if (state.equals("error")) {
			webView.loadUrl("javascript:getData('','" + "" + "')");
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		} else {
			webView.loadUrl("javascript:getData('','" + toJsLiteral(state) + "')");
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}
	}

	public WebLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("SdCardPath")
	public void loadHtml(String data) {
		webView.loadDataWithBaseURL("file:///sdcard/", data, "text/html",
				"UTF-8", null);
	}

	public void changeImage(String url, String javaUrl) {
		webView.loadUrl("javascript:changeImg('" + toJsLiteral(url) + "','"
				+ toJsLiteral(javaUrl) + "')");
	}

	/**
	 * Escapes every quote, backslash, angle bracket, percent sign, ampersand, control character
	 * and U+2028 or U+2029 as a backslash-u escape with four hex digits, so the value stays inside
	 * a single-quoted JavaScript string. For example, an apostrophe becomes the escape for 0027,
	 * and null becomes the text null.
	 */
	private static String toJsLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '%' || c == '&' || c < 0x20 || c == '\u2028'
					|| c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public WebLayout(Context context) {
		super(context);
	}

	public void updateHeadColor() {
		webView.loadUrl("javascript:changeHeadColor()");
	}
}
