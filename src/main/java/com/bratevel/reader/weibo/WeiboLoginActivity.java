/*
 * Shows a web login page in a WebView, with the screen title taken from the caller's "title"
 * extra. It enables JavaScript, including script-opened windows, and installs custom chrome and
 * page clients that get this activity. After building extraParams with the device id, it posts a
 * LoginPageLoader on the handler to run one second later.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DeviceInfo;

import com.bratevel.mobilefordooland.reader.R;

public class WeiboLoginActivity extends Activity {

	WebView webView;
	private TextView titleView;
	ProgressBar progressBar;
	/**
	 * Stays empty until onCreate fills it, before the delayed loader is posted. The value starts
	 * with '&' so it reads as a continuation of a query string.
	 */
	String extraParams = "";
	public Handler handler = new LoginHandler(this);

	public final void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = this.getIntent().getStringExtra("title");
		this.setContentView(R.layout.login_weibo);
		webView = (WebView) this.findViewById(R.id.login_weibo_wv);
		titleView = (TextView) this.findViewById(R.id.login_weibo_tv);
		progressBar = (ProgressBar) this.findViewById(R.id.login_weibo_pb);

		titleView.setText(title);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new LoginChromeClient(this));
		webView.setWebViewClient(new LoginWebViewClient(this));
		extraParams = "&_ismobile=1&from=bratevel_androidmobile&_appname=bratevel_androidmobile&_udid=" + DeviceInfo.getDeviceId(this);
		// Posted with a 1000 ms delay, after all views, clients and extraParams are set up.
		handler.postDelayed(new LoginPageLoader(this), 1000);
	}

	/**
	 * Takes a View so its signature fits a layout click handler; it just closes the screen.
	 */
	public void weiboclose(View v) {
		finish();
	}
}
