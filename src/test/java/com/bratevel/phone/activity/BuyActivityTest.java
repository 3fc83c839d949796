/*
 * Checks how BuyActivity reacts to its payment page by calling the WebViewClient and the local_obj
 * JavaScript interface registered on R.id.buy_web_v directly, with no page actually loaded. Each
 * case uses a fresh activity, because the success and failure cases finish the one they run on.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.mobilefordooland.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 支付中心：未支付时停在网页，支付成功的scheme带回10001，失败直接关闭；微信支付页在没装微信时提示 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

	/**
	 * Builds and runs a new BuyActivity through setup, with a small JSON string as its jsonData
	 * extra.
	 */
	private BuyActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class);
		intent.putExtra("jsonData", "{\"content\":\"x\"}");
		ActivityController<BuyActivity> controller = Robolectric.buildActivity(BuyActivity.class, intent);
		return controller.setup().get();
	}

	@Test
	public void payResultSchemesEndThePage() throws Exception {
		BuyActivity buy = start();
		WebView web = (WebView) buy.findViewById(R.id.buy_web_v);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// 未支付：支付中心只显示“未支付”，页面不关
		client.onPageFinished(web, "http://paycenter.example/pay.php?payment=alipay&id=O1");
		assertFalse(buy.isFinishing());

		// The success scheme is consumed (true), finishes the page and reports 10001 as the result
		// code.
		assertTrue(client.shouldOverrideUrlLoading(web, "paysuccess://O1"));
		assertTrue(buy.isFinishing());
		assertEquals(10001, shadowOf(buy).getResultCode());

		BuyActivity failed = start();
		client = shadowOf((WebView) failed.findViewById(R.id.buy_web_v)).getWebViewClient();
		// The failure scheme is passed without a WebView; the page still finishes, and the result
		// code stays RESULT_CANCELED.
		client.shouldOverrideUrlLoading(null, "pay://fail");
		assertTrue(failed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());

		BuyActivity wx = start();
		BuyActivity.PayScript script = (BuyActivity.PayScript) shadowOf((WebView) wx.findViewById(R.id.buy_web_v)).getJavascriptInterface("local_obj");
		// The source wraps a JSON body with status 1 and a prepay id; with no WeChat app installed
		// under Robolectric, the toast says it is missing.
		script.showSource("<head><body>{\"status\":1,\"prepayid\":\"p1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}</body></head>");
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
