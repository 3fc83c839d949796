/*
 * Covers the Weibo comment and send screens. The first test opens CommentSendAcitivty with a reply
 * prefix and is sent to WeiboLoginActivity while no uid is stored. It completes the login by
 * handing the web client a URL carrying a uid, then posts the comment through StandInServer. The
 * second test runs a loopback HttpServer as the HTTP proxy and records the request path and body.
 * It checks that WeiboSendActivity posts a multipart form with the text, magazine id and page
 * image, and that logout clears the uid. waitFor idles the main looper until a toast or finishing
 * shows that the background task has reported.
 */
package com.bratevel.reader.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.util.AccountUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {

	/** 等后台任务把结果交给界面 */
	static void waitFor(android.app.Activity activity) throws Exception {
		// Waits up to 100 × 50 ms = 5 s. It stops early once the activity is finishing or any
		// toast exists, so an earlier toast must be cleared with ShadowToast.reset first.
		for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void commentAsksForLoginThenPostsToServer() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentSendAcitivty.class)
					.putExtra("magId", "1001").putExtra("articleId", "3001").putExtra("name", "小明");
			CommentSendAcitivty comment = Robolectric.buildActivity(CommentSendAcitivty.class, intent).setup().get();
			// The message box is prefilled with a reply prefix built from the name extra.
			assertEquals("回复@小明:", ((EditText) comment.findViewById(R.id.send_comment_et_message)).getText().toString());

			// 未登录：去微博登录页，1秒后载入登录地址
			comment.findViewById(R.id.send_comment_btn_submit).performClick();
			Intent login = shadowOf(comment).getNextStartedActivity();
			assertEquals(WeiboLoginActivity.class.getName(), login.getComponent().getClassName());
			WeiboLoginActivity loginPage = Robolectric.buildActivity(WeiboLoginActivity.class, login).setup().get();
			assertEquals("评论", ((TextView) loginPage.findViewById(R.id.login_weibo_tv)).getText().toString());
			// Advances the looper clock one second so the delayed load of the login URL runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			WebView web = (WebView) loginPage.findViewById(R.id.login_weibo_wv);
			// The loaded URL is LOGIN_URL followed by fixed mobile, source and app-name
			// parameters, ending with a _udid value.
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(LoginPageLoader.LOGIN_URL + "&_ismobile=1&from=bratevel_androidmobile&_appname=bratevel_androidmobile&_udid="));
			// 登录成功后网页跳到带uid的地址
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.magazine.example/v1/User/weiboLogin/done?uid=10001"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(10001, AccountUtils.getUid(loginPage));
			assertTrue(loginPage.isFinishing());

			// 已登录：评论提交到服务器
			((EditText) comment.findViewById(R.id.send_comment_et_message)).setText("回复@小明:写得好");
			// Cleared so waitFor does not stop on an earlier toast.
			ShadowToast.reset();
			comment.findViewById(R.id.send_comment_btn_submit).performClick();
			// The submit button stays disabled while the post is under way.
			assertFalse(comment.findViewById(R.id.send_comment_btn_submit).isEnabled());
			waitFor(comment);
			assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
			assertTrue(comment.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void weiboSendsTextAndPageImageAndLogsOut() throws Exception {
		// A one-slot array, so the handler lambda running on the server thread can hand the last
		// request to the test.
		final String[] request = new String[1];
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			// Records the request URI, a newline, then the whole body; the \A delimiter makes
			// next() return everything up to the end.
			request[0] = ex.getRequestURI() + "\n" + new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] body = "{\"status\":1}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// Plain-HTTP requests that use the proxy properties reach this server, which answers every
		// path with status 1. The properties are cleared in finally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		try {
			File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploadImage.jpg");
			FileOutputStream out = new FileOutputStream(image);
			out.write("JPEGDATA".getBytes("UTF-8"));
			out.close();
			// A stored uid of 10001 makes the screen logged in, so the logout label is shown.
			AccountUtils.setUid(RuntimeEnvironment.getApplication(), 10001);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboSendActivity.class)
					.putExtra("articleId", "").putExtra("title", "旅行记").putExtra("magId", "1001").putExtra("imagePath", image.getPath());
			WeiboSendActivity send = Robolectric.buildActivity(WeiboSendActivity.class, intent).setup().get();
			assertEquals("117", ((TextView) send.findViewById(R.id.send_weibo_tv_shownum)).getText().toString());
			assertEquals("注销", ((TextView) send.findViewById(R.id.send_weibo_btn_loginout)).getText().toString());

			send.findViewById(R.id.send_weibo_btn_send).performClick();
			waitFor(send);
			assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
			assertTrue(send.isFinishing());
			// A request sent through a proxy carries its absolute URL, so the recorded URI begins
			// with SEND_URL.
			assertTrue(request[0], request[0].startsWith(SendTask.SEND_URL));
			// In each multipart field, the header line naming the field is followed by a blank
			// line, then the value and a CRLF.
			assertTrue(request[0], request[0].contains("name=\"uploadText\"\r\n\r\n旅行记\r\n"));
			assertTrue(request[0], request[0].contains("name=\"mag_id\"\r\n\r\n1001\r\n"));
			assertTrue(request[0], request[0].contains("filename=\"uploadImage.jpg\""));
			assertTrue(request[0], request[0].contains("JPEGDATA"));

			// 注销
			send.findViewById(R.id.send_weibo_btn_loginout).performClick();
			// Logout stores -1 as the uid and relabels the button as login.
			assertEquals(-1, AccountUtils.getUid(send));
			assertEquals("登录", ((TextView) send.findViewById(R.id.send_weibo_btn_loginout)).getText().toString());
		} finally {
			http.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
