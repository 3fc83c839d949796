/*
 * Tests the page stack of BaseMainFragment through Tab, a subclass that only names its content
 * container. The first addFragment sets the root, and later ones are stacked over it with the root
 * hidden; getItemFragmentCount counts only pages above the root. doBack removes the top page and
 * does nothing at the root, leaving back to the activity, and showContentFragment replaces the
 * root and drops every open page. The second test has a real page's title back close it through a
 * RefreshAction wrapping the tab.
 */
package com.bratevel.phone.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.fragment.person.MarksUsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseMainFragmentTest {

	/** 一个tab容器，页面放在默认布局的容器里 */
	public static class Tab extends BaseMainFragment {
		@Override
		public int getContentContainerId() {
			return R.id.person_container;
		}
	}

	/**
	 * Hosts the tab in a plain FragmentActivity's content view and idles so the commit runs and
	 * the tab has its view before pages are added.
	 */
	private static Tab startTab() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Tab tab = new Tab();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		idle();
		return tab;
	}

	/**
	 * Runs the posted work without moving the clock; fragment transactions are committed through
	 * the main looper, so each step idles before asserting.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesOpenOverTheRootAndBackClosesThemDownToTheRoot() {
		Tab tab = startTab();
		Fragment root = new Fragment();
		Fragment page = new Fragment();
		tab.addFragment(root);
		tab.addFragment(page);
		idle();
		assertSame(page, tab.getCurrentFragment());
		// One page over the root gives a count of 1, since the root is not counted.
		assertEquals(1, tab.getItemFragmentCount());
		assertTrue(root.isHidden());

		tab.doBack();
		idle();
		assertSame(root, tab.getCurrentFragment());
		assertEquals(0, tab.getItemFragmentCount());
		assertFalse(page.isAdded());
		assertFalse(root.isHidden());

		// 在主页面时返回不做任何事，留给activity处理
		tab.doBack();
		idle();
		assertSame(root, tab.getCurrentFragment());
		assertTrue(root.isAdded());

		// 换主页面时关掉之前打开的所有页面
		tab.addFragment(page);
		Fragment newRoot = new Fragment();
		tab.showContentFragment(newRoot);
		idle();
		assertSame(newRoot, tab.getCurrentFragment());
		assertEquals(0, tab.getItemFragmentCount());
		assertFalse(root.isAdded());
		assertFalse(page.isAdded());
	}

	@Test
	public void titleBackOfAPageAsksItsContainerToCloseIt() {
		Tab tab = startTab();
		tab.addFragment(new Fragment());
		MarksUsFragment page = new MarksUsFragment();
		// The listener wraps the tab, which is how the page's title back reaches its container.
		page.setListener(new RefreshAction(tab));
		tab.addFragment(page);
		idle();
		page.getView().findViewById(R.id.title_left_iv).performClick();
		idle();
		assertEquals(0, tab.getItemFragmentCount());
		assertFalse(page.isAdded());
	}
}
