/*
 * Opens WXPayEntryActivity with intents built the way the WeChat OpenSDK reads a pay response, so
 * the real handleIntent path runs. For each of three result codes, the test checks the toast text
 * and that the activity finishes. A receiver on "SHARE_ACTION" confirms that only the success code
 * sends a broadcast. A second test checks that the WeChat and Weibo callback activities finish as
 * soon as they are set up.
 */
package com.bratevel.mobilefordooland.reader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.bratevel.mobilefordooland.reader.WBShareActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay result through the real OpenSDK's handleIntent, and the WeChat/Weibo callback screens. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** the intent WeChat opens the pay callback with: a PayResp, signed as the SDK checks it */
	private static Intent payResult(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		// The response fields, errCode among them, are written into a Bundle so they travel as
		// intent extras.
		resp.toBundle(bundle);
		// content, sdk and pkg go both into their own extras and into the checksum extra, so the
		// two must stay in step.
		String content = "weixin://sendresp", pkg = "com.tencent.mm";
		int sdk = 638058496;
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", pkg)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
	}

	@Test
	public void payResultIsShownAndSuccessIsBroadcast() {
		final List<String> titles = new ArrayList<String>();
		// Registered on the application, so broadcasts from every activity started in the loop are
		// collected.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				titles.add(intent.getStringExtra("SHARE_TITLE"));
			}
		}, new IntentFilter("SHARE_ACTION"));
		// Codes and expected toasts pair up by index: ERR_OK gives "支付成功", ERR_COMM gives "支付失败"
		// and ERR_USER_CANCEL gives "支付取消".
		int[] codes = { PayResp.ErrCode.ERR_OK, PayResp.ErrCode.ERR_COMM, PayResp.ErrCode.ERR_USER_CANCEL };
		String[] shown = { "支付成功", "支付失败", "支付取消" };
		for (int i = 0; i < codes.length; i++) {
			WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(codes[i])).setup().get();
			assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
		// Broadcasts are delivered only when the main looper runs, so the list is checked after
		// idling; a single title, from the success case, is expected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("支付成功"), titles);
	}

	@Test
	public void weChatAndWeiboCallbacksStartAndFinish() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
	}
}
