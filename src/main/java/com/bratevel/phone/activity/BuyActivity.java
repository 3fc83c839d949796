/*
 * Loads a payment page by POSTing the intent's jsonData, form-encoded, to one of three server
 * addresses chosen by the who extra, with the user id filled in. Page scripts can pass text
 * holding a JSON object to local_obj.showSource. PayScript parses that text and, on status 1 with
 * WeChat installed, sends a WeChat pay request. The title's left icon closes the screen.
 */
package com.bratevel.phone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.common.url.URLUtils;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseActivity;
import com.bratevel.phone.bean.PayData;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 支付中心网页：把订单（jsonData）提交到购买/会员/充值地址，支付结果由页面跳转的自定义scheme带回
 * （ThumbnailClickListener），微信支付的结果由 WXPayEntryActivity 以 SHARE_ACTION 广播
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

	View headerLayout;
	PageProgressView progressView;
	private WebView webView;
	private IWXAPI wxApi;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		headerLayout = findViewById(R.id.buy_title_rl);
		((TextView) findViewById(R.id.title_middle_tv)).setText(R.string.pay_center);
		findViewById(R.id.title_left_iv).setOnClickListener(this);
		progressView = (PageProgressView) findViewById(R.id.buy_progress_v);
		webView = (WebView) findViewById(R.id.buy_web_v);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ThumbnailClickListener(this));
		webView.setWebChromeClient(new SlideViewCallback(this));
		// Only methods marked @JavascriptInterface, here showSource, can be called from page
		// scripts.
		webView.addJavascriptInterface(new PayScript(), "local_obj");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		String who = getIntent().getStringExtra("who");
		String url;
		// "buyVip" and "recharge" each pick their own address; any other value, or none, opens the
		// buy address.
		if ("buyVip".equals(who)) {
			url = URLUtils.BUY_VIP;
		} else if ("recharge".equals(who)) {
			url = URLUtils.GET_DORECHARGE_URL;
		} else {
			url = URLUtils.GET_BUY_URL;
		}
		// Concatenating "" turns the id into text whatever type getUserId returns.
		url = url.replace("{$userId}", AppPreferences.getUserId(this) + "");
		String jsonData = getIntent().getStringExtra("jsonData");
		try {
			// The body is "jsonData=" plus the UTF-8 URL-encoded JSON; if encoding throws, the
			// error is only logged and nothing is posted.
			webView.postUrl(url, ("jsonData=" + URLEncoder.encode(jsonData, "UTF-8")).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_iv) {
			finish();
		}
	}

	/** 微信支付页（payment=wxapppay）把预支付信息交给客户端，拉起微信支付 */
	class PayScript {
		@JavascriptInterface
		public void showSource(String html) {
			PayData pay = new PayData();
			try {
				// Keeps the span from the first '{' to the last '}', so "<pre>{...}</pre>" gives
				// "{...}"; a missing brace or bad JSON falls into the catch.
				JSONObject json = new JSONObject(html.substring(html.indexOf('{'), html.lastIndexOf('}') + 1));
				pay.status = json.optInt("status");
				pay.error = json.optString("error");
				pay.prepayid = json.optString("prepayid");
				pay.noncestr = json.optString("noncestr");
				pay.timestamp = json.optString("timestamp");
				pay.sign = json.optString("sign");
			} catch (Exception e) {
				pay.error = "支付失败";
			}
			// Any status other than 1 shows the error text and stops here.
			if (pay.status != 1) {
				ToastUtil.showMessage(BuyActivity.this, pay.error);
				return;
			}
			if (!wxApi.isWXAppInstalled()) {
				ToastUtil.showMessage(BuyActivity.this, "未安装微信客户端");
				return;
			}
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = "YOUR_WECHAT_PARTNER_ID";
			req.prepayId = pay.prepayid;
			req.nonceStr = pay.noncestr;
			req.timeStamp = pay.timestamp;
			// The fixed package value that a WeChat app-pay request expects.
			req.packageValue = "Sign=WXPay";
			req.sign = pay.sign;
			wxApi.sendReq(req);
		}
	}

	/** 网页加载进度条 */
	public static class PageProgressView extends ProgressBar {
		public PageProgressView(Context context, android.util.AttributeSet attrs) {
			// Passes the horizontal progress bar style as the default style attribute.
			super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		}

		public void stopProgress() {
			setIndeterminate(false);
		}

		public void resetProgress() {
			setProgress(0);
		}
	}
}
