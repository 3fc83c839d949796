/*
 * Shared setup for bookstore tests: startStore hosts a BaseBookStoreFragment in a fresh
 * FragmentActivity, and the helpers log a user in, drain the main looper and poll for async
 * results. The ShelfFixture rule runs around every test, and startStore must be called before
 * current, login or nextStarted because they read activity and store.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.download.ShelfFixture;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.robolectric.Robolectric;


/** 书城测试的公共部分：装着书城容器的activity，登录，等异步任务 */
public abstract class StoreTestSupport {
	/** 服务器、存储目录、新的单例（数据库、下载队列、接口） */
	@Rule
	public ShelfFixture shelf = new ShelfFixture();
	protected FragmentActivity activity;
	protected BaseBookStoreFragment store;

	/** 书城tab：容器放进activity，打开书城首页 */
	protected BaseBookStoreFragment startStore() {
		// setup() takes the activity to resumed, so the transaction below can run as soon as the
		// looper is idled.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		store = new BaseBookStoreFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commit();
		// The commit is only queued; idling the main looper runs it so the container's view exists
		// on return.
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
		// Polls for at most 30 seconds of wall time; each round runs due main-thread work, checks,
		// sleeps 20 ms for worker threads, then advances the looper clock 100 ms so delayed posts
		// also fire.
		long end = System.currentTimeMillis() + 30000;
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
		// Idle first so pending fragment transactions land before the top page is read.
		idle();
		Fragment f = store.getCurrentFragment();
		// A wrong page fails with its toString in the message instead of a ClassCastException at
		// the caller.
		if (!type.isInstance(f)) {
			fail("current page is " + f);
		}
		return (T) f;
	}

	protected Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
