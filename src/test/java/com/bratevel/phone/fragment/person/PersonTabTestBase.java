/*
 * Shared harness for person-tab tests: before each test it starts the in-process server, points
 * AppStorage at a temporary folder, resets the ContentApi singleton and clears the stored user;
 * after each test it stops the server. startTab hosts a BasePersonFragment in a new
 * FragmentActivity, and the helpers open pages, read the top page, drain or advance the main
 * looper, click views and read or set text. Tests call loggedIn before startTab when they need the
 * person page instead of login.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import app.codec.DesCipher;
import app.network2.ContentApi;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** 个人中心tab：容器挂在activity里，接口由进程内的替身服务器回答 */
public abstract class PersonTabTestBase {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	StandInServer server;
	Application app;
	FragmentActivity activity;
	BasePersonFragment tab;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		AppStorage.rootPath = storage.getRoot().getPath();
		// The static instance field is set to null by reflection so no client from an earlier test
		// is reused.
		Field f = ContentApi.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// Clearing the user makes each test start logged out.
		AppPreferences.clearUser(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 用户 13800000000（id 10001）已登录 */
	void loggedIn() {
		// Logs in through the real API against the running server, so it only works after
		// startServer.
		UserBean user = ContentApi.getInstance(app).login("13800000000", DesCipher.encrypt("123456"));
		AppPreferences.saveUser(app, user);
	}

	BasePersonFragment startTab() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab = new BasePersonFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		idle();
		return tab;
	}

	/** 在容器里打开一个页面 */
	<F extends Fragment> F open(F page) {
		// addHideFragment followed by idle commits the page, so its view exists when the method
		// returns.
		tab.addHideFragment(page);
		idle();
		return page;
	}

	Fragment current() {
		return tab.getCurrentFragment();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 后台任务在真线程上跑，结果贴回主线程：推进主线程直到条件成立 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before each step, so one that already holds returns without
		// advancing the looper; each round advances main-looper time 100 ms and sleeps 20 ms for
		// worker threads, failing after 30 seconds.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void click(Fragment page, int id) {
		page.getView().findViewById(id).performClick();
		// Idling after the click runs any transaction or post the click queued.
		idle();
	}

	static void type(Fragment page, int id, String text) {
		((TextView) page.getView().findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
