/*
 * Handles JPush broadcasts. Each intent's notification ID and alert text are logged, and only a
 * tapped notification does any work. Its JSON extra is parsed into a type and a content value, a
 * screen is opened through Navigator, and the open is then reported back to JPush.
 */
package com.bratevel.phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bratevel.phone.util.Navigator;

import java.util.Set;

import org.json.JSONObject;

/**
 * 自定义推送
 */
public class AppReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "ww";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.e("ww", "receiver msg");
		String s = dumpExtras(bundle);
		Log.e(LOG_TAG,
				"onReceive - " + intent.getAction() + ", extras: " + s);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 无需处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 无需处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			// 无需处理
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String extra = bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			
			PushPayload payload = parsePayload(extra);
			if (payload == null) {
				Navigator.openMain(context);
			} else {
				// Type "2" sends the content to the article screen and "3" sends it to openPushF.
				// Type "1", any other type, or no payload at all opens the main screen, so
				// {"t":"2","c":"42"} opens the article view with content "42".
				if ("1".equals(payload.type)) {
					Navigator.openMain(context);
				} else if ("2".equals(payload.type)) {//open article
					Navigator.openPushArticle(context,  payload.content);
				} else if ("3".equals(payload.type)) {
					Navigator.openPushF(context, 0, payload.content, null);
				} else {
					Navigator.openMain(context);
				}
			}
			// Runs after routing for every opened notification, whatever the payload held.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// 无需处理
		}
	}

	// 拼接通知 ID 与提醒内容，用于日志
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {

			// Only the notification ID, read as an int, and the alert text are logged; all other
			// keys are skipped.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_ALERT)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	public class PushPayload {
		public String type;
		public String content;
	}
	
	/**
	 * Returns null for a null or malformed extra. optString yields "" for a missing key, so JSON
	 * without "t" matches no route and falls through to the main screen.
	 */
	public PushPayload parsePayload(String extra) {
		if (extra == null) {
			return null;
		}
		PushPayload payload = null;
		try {
			JSONObject json = new JSONObject(extra);
			payload = new PushPayload();
			payload.type = json.optString("t");
			payload.content = json.optString("c");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return payload;
	}

}
