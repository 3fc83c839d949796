/*
 * Drives MainActivity under Robolectric, with the ShelfFixture rule supplying the shelf database,
 * the download queue and the server the app talks to. Each test builds the activity and calls
 * idle() after every action, so background loads and the work they post finish before anything is
 * asserted. tab() looks up each tab's container fragment by the "tab" + index tag. The tests cover
 * start-up state (reader settings, an unfinished download brought back paused), switching the four
 * tabs, back through a tab's inner page and out of the app, and a second start reaching the
 * running instance.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import app.download.DownloadQueue;
import app.download.ShelfFixture;
import app.reader.ReaderFacade;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.article.ArticleHomeFragment;
import com.bratevel.phone.fragment.bookself.BookselfHomeFragment;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;
import com.bratevel.phone.fragment.bookstore.StoreHomeFragement;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.Navigator;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen against the stand-in server: start-up, the four tabs, back, and a start from a link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Index i here is the button for the container tagged "tab" + i; the tab loop in the first
	 * test depends on this order matching.
	 */
	static final int[] TAB_IDS = { R.id.main_tab_bookself_tv, R.id.main_tab_bookstore_tv, R.id.main_tab_article_tv,
			R.id.main_tab_person_tv };
	@Rule
	public ShelfFixture shelf = new ShelfFixture();

	/** lets background loads answer and runs what they post, with the clock going on (layout passes, delayed posts) */
	static void idle() throws InterruptedException {
		// Fifteen rounds of moving the main looper clock 20 ms and sleeping 20 ms of real time
		// give worker threads about 300 ms to finish, and the looper sees what they post; the
		// final idle() runs whatever was posted last.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null for a tab whose container has not been created yet, which the start-up test
	 * checks for tab 1.
	 */
	static BaseMainFragment tab(MainActivity a, int i) {
		return (BaseMainFragment) a.getSupportFragmentManager().findFragmentByTag("tab" + i);
	}

	@Test
	public void startsOnTheBookshelfAndEachTabShowsItsRootOnTap() throws Exception {
		// 上次没下载完的一期（重新启动：新的下载队列）
		shelf.addIssue("1002", "101", "悦读生活");
		// The issue is left marked as downloading, and the queue class is then reset, so the
		// activity starts with a stale downloading state in the database but no task in the queue.
		shelf.dao().updateMagState("1002", DownloadQueue.STATUS_DOWNLOADING, false);
		ShelfFixture.reset(DownloadQueue.class);

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// 启动时：阅读器设置已注册，没下载完的杂志暂停着回到下载队列
		assertEquals(AppStorage.getAppFolderName(), ReaderFacade.getAppName());
		// findTask must return a task here (a null would throw), and it must be inactive: the
		// unfinished issue is queued again but paused, and its stored state drops back to
		// STATUS_NONE.
		assertFalse(DownloadQueue.getInstance().findTask("1002").isActive());
		assertEquals(DownloadQueue.STATUS_NONE, shelf.state("1002", false));

		assertTrue(tab(a, 0).isVisible());
		assertTrue(tab(a, 0).getCurrentFragment() instanceof BookselfHomeFragment);
		// Tab containers are created on first tap, so only the bookshelf container exists at
		// start.
		assertNull(tab(a, 1));
		Class<?>[] roots = { BookselfHomeFragment.class, StoreHomeFragement.class, ArticleHomeFragment.class,
				LoginFragment.class };
		// The order 1, 2, 3, 0 taps every tab once and ends on the bookshelf, so that tab is also
		// checked after being hidden and shown again.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			a.findViewById(TAB_IDS[i]).performClick();
			idle();
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, a.findViewById(TAB_IDS[j]).isSelected());
				// A tab not tapped yet has no container and must count as not visible, hence the
				// null check before isVisible().
				assertEquals(i == j, tab(a, j) != null && tab(a, j).isVisible());
			}
			assertTrue(roots[i].getSimpleName(), roots[i].isInstance(tab(a, i).getCurrentFragment()));
			// The root's view must actually be attached to a parent, not merely created.
			assertNotNull(tab(a, i).getCurrentFragment().getView().getParent());
		}
	}

	@Test
	public void backClosesTheTabsInnerPageThenLeaves() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		a.findViewById(R.id.main_tab_bookstore_tv).performClick();
		idle();
		BaseMainFragment store = tab(a, 1);
		AppBrowserFragment page = new AppBrowserFragment();
		Bundle args = new Bundle();
		args.putString("url", "http://public.magazine.example/v1/Version/aboutus?appid=1");
		page.setArguments(args);
		// Pushes a browser page over the store tab's root, so the tab has one inner page for back
		// to close.
		store.addFragment(page);
		idle();
		assertSame(page, store.getCurrentFragment());

		// The first back is taken by the tab: it removes the inner page and shows the root again,
		// and the activity keeps running.
		a.onBackPressed();
		idle();
		assertFalse(page.isAdded());
		assertTrue(store.getCurrentFragment() instanceof StoreHomeFragement);
		assertTrue(store.getCurrentFragment().isVisible());
		assertFalse(a.isFinishing());

		// With the tab at its root, back falls through to the activity, which finishes.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// 离开应用时上报使用时长
		controller.pause().stop().destroy();
		// The session-length report arrives at the server only after destroy and off the main
		// thread, so the test polls the server's analytics events for "sessionDuration".
		ShelfFixture.waitFor(() -> String.join("\n", shelf.server.analyticsEvents()).contains("sessionDuration"));
	}

	@Test
	public void openMainReachesTheRunningInstance() throws Exception {
		Application app = shelf.app;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Starts the main screen from the application context, as a link or notification would.
		Navigator.openMain(app);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP in the intent plus singleTask in the manifest is what routes
		// this start to the existing instance rather than a new one.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ActivityInfo info = app.getPackageManager().getActivityInfo(next.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

		// This local shelf hides the field of the same name for the rest of the test.
		BaseMainFragment shelf = tab(controller.get(), 0);
		// Delivering the intent to the same activity must make getIntent() return it and must keep
		// the same bookshelf container object instead of rebuilding the tabs.
		controller.newIntent(next);
		idle();
		assertSame(next, controller.get().getIntent());
		assertSame(shelf, tab(controller.get(), 0));
		assertTrue(shelf.isVisible());
	}
}
