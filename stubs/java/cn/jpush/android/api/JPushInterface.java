/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves here.
 * The broadcast actions and extras the app's receiver reads; no push service is reached.
 * reportNotificationOpened records the message ids (openedIds) so a test can read them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** the message ids reported as opened, in order */
	public static final List<String> openedIds = new ArrayList<String>();

	public static void init(Context context) {
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		openedIds.add(msgId);
	}
}
