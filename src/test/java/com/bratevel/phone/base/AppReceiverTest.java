/*
 * Sends notification-opened broadcasts straight to AppReceiver.onReceive and checks which activity
 * it starts and what it reports. tap() builds the broadcast with a message id and a JSON extra, in
 * which "t" picks the screen and "c" carries the id, then returns the start recorded on the
 * application's shadow. Opened message ids collect in the static list JPushInterface.openedIds.
 */
package com.bratevel.phone.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.PushArticleReaderActivity;
import com.bratevel.phone.activity.PushFActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 点推送通知：t=2 打开文章，t=3 打开杂志详情，其他（和空的）打开主界面；打开都上报 */
@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent tap(String msgId, String extra) {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		new AppReceiver().onReceive(app, intent);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void notificationOpensItsScreenAndIsReported() {
		// openedIds is static, so it is cleared first, or ids from other tests would break the
		// final list comparison.
		JPushInterface.openedIds.clear();
		Intent article = tap("m1", "{\"t\":2,\"c\":\"5001\"}");
		assertEquals(PushArticleReaderActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("5001", article.getStringExtra("aid"));

		Intent mag = tap("m2", "{\"t\":3,\"c\":\"1003\"}");
		assertEquals(PushFActivity.class.getName(), mag.getComponent().getClassName());
		assertEquals(0, mag.getIntExtra("flag", -1));
		assertEquals("1003", mag.getStringExtra("id"));

		// Type 1 with an empty id, an unknown type 9 without "c", and an empty extra that is not
		// JSON all fall back to MainActivity.
		assertEquals(MainActivity.class.getName(), tap("m3", "{\"t\":1,\"c\":\"\"}").getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), tap("m4", "{\"t\":9}").getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), tap("m5", "").getComponent().getClassName());
		// Every tap is reported once and in order, fallbacks included.
		assertEquals(Arrays.asList("m1", "m2", "m3", "m4", "m5"), JPushInterface.openedIds);
	}
}
