package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.network2.ContentApi;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** 书城测试的公共部分：服务器、存储目录、装着书城容器的activity，等异步任务 */
public abstract class StoreTestSupport {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	protected StandInServer server;
	protected FragmentActivity activity;
	protected BaseBookStoreFragment store;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		AppStorage.rootPath = storage.getRoot().getPath();
		Field f = ContentApi.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 书城tab：容器放进activity，打开书城首页 */
	protected BaseBookStoreFragment startStore() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		store = new BaseBookStoreFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commit();
		idle();
		return store;
	}

	protected void login() {
		UserBean user = new UserBean();
		user.id = "10001";
		user.username = "reader";
		AppPreferences.saveUser(activity, user);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到条件成立（后台任务的结果在主线程处理） */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		fail("timed out");
	}

	/** 容器最上面的页面 */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T current(Class<T> type) throws Exception {
		idle();
		Fragment f = store.getCurrentFragment();
		if (!type.isInstance(f)) {
			fail("current page is " + f);
		}
		return (T) f;
	}

	protected Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
