/*
 * Robolectric tests for the logged-in person page and the lists it leads to: the two-tab pager and
 * more menu, followed brands with back issues, purchased issues, orders and favourites. Data comes
 * from the in-process server; some tests first place or pay orders on it with placeOrder and
 * markPaid so the lists have known contents. Rows are built straight from each list's adapter with
 * row, and list loads are awaited with waitFor because results arrive on the main thread after a
 * worker finishes.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import app.codec.DesCipher;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.pull.view.MyLoadMoreListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 任务5-9：个人中心（关注/已购买、更多菜单）、关注列表与往期、已购买、订单、收藏 */
@RunWith(RobolectricTestRunner.class)
public class PersonListsTest extends PersonTabTestBase {

	/**
	 * Logs in before starting the tab, so the page on top is PersonFragment rather than login.
	 */
	private PersonFragment personPage() {
		loggedIn();
		startTab();
		return (PersonFragment) current();
	}

	/** 列表的第 i 行 */
	private static View row(ListView list, int i) {
		// Builds the row through the adapter without attaching it, so its child views can be
		// clicked even when the row is off screen.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void personPageHasTwoTabsAndTheMoreMenuOpensItsPages() {
		PersonFragment person = personPage();
		ViewPager pager = (ViewPager) person.getView().findViewById(R.id.fr_personcenter_vp);
		assertEquals(2, pager.getAdapter().getCount());
		// The first title ends with a space, so the assertion needs it.
		assertEquals("关注 ", pager.getAdapter().getPageTitle(0));
		assertEquals("已购买", pager.getAdapter().getPageTitle(1));

		// The two arrays are paired by index: each menu item must open the page class at the same
		// position.
		int[] items = { R.id.view_my_acount_tv, R.id.view_mag_recharge_tv, R.id.view_mag_store_tv, R.id.view_mag_about_tv };
		Class<?>[] pages = { AcountFragment.class, ReChargeFragment.class, StoreFragment.class, AboutUsFragment.class };
		for (int i = 0; i < items.length; i++) {
			// The menu is reopened every round because choosing an item dismisses it.
			click(person, R.id.fr_personcenter_more_iv);
			assertTrue(person.moreMenu.isShowing());
			person.moreMenu.getContentView().findViewById(items[i]).performClick();
			idle();
			assertFalse(person.moreMenu.isShowing());
			assertTrue(pages[i].isInstance(current()));
			// doBack returns to the person page before the next item is tried.
			tab.doBack();
			idle();
		}
		// Empty feedback is rejected locally, and the left title icon goes back to the person
		// page.
		click(person, R.id.fr_personcenter_feedback_tv);
		assertTrue(current() instanceof FeedbackFragment);
		click(current(), R.id.fr_feedback_submit_btn);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		click(current(), R.id.title_left_iv);
		assertTrue(current() instanceof PersonFragment);
	}

	@Test
	public void followsOpenTheBrandsBackIssuesAndCanBeCancelled() {
		PersonFragment person = personPage();
		FollowFragment follow = (FollowFragment) ((ViewPager) person.getView().findViewById(R.id.fr_personcenter_vp)).getAdapter()
				.instantiateItem(null, 0);
		MyLoadMoreListView list = (MyLoadMoreListView) follow.getView().findViewById(R.id.fr_follow_lv);
		// 第一页 5 个品牌都在屏上，列表到底就按 nexturl 加载下一页：最早关注的品牌在第二页
		waitFor(() -> follow.adapter.getCount() == 6);
		assertTrue(list.isUrlEmpty());
		View first = row(list, 5);
		// The oldest brand row shows its name and an issue label with the updated-to prefix.
		assertEquals("悦读生活", text(first, R.id.item_name_tv));
		assertTrue(text(first, R.id.item_issue_tv).startsWith("已更新至:"));

		View brand = row(list, 3);
		// Clicking the body of row 3 opens that brand's back issues, titled with its name.
		brand.findViewById(R.id.item_parant_rl).performClick();
		idle();
		OverdueFragement overdue = (OverdueFragement) current();
		assertEquals("财富周刊", text(overdue.getView(), R.id.title_middle_tv));
		waitFor(() -> overdue.adapter.getCount() == 5);
		GridView grid = (GridView) overdue.getView().findViewById(R.id.fr_overdue_gv);
		// 往期每页 5 期：滚到底、停下时按 nexturl 加载下一页
		grid.setSelection(4);
		// setSelection moves the grid to its fifth item but reports no scroll stop, so after
		// idling the grid's private scroll listener is fetched by reflection and told the scroll
		// is idle (state 0).
		idle();
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(grid, "mOnScrollListener")).onScrollStateChanged(grid, 0);
		waitFor(() -> overdue.adapter.getCount() == 6);
		// The first back issue opens MagDetailFragement with magazineId 1022 in its arguments.
		grid.getAdapter().getView(0, null, grid).performClick();
		idle();
		assertTrue(current() instanceof MagDetailFragement);
		assertEquals("1022", current().getArguments().getString("magazineId"));
		// showMainFragment returns to the person page so the brand row can be used again.
		tab.showMainFragment();
		idle();

		// Cancelling the follow on row 3 removes one entry, taking the count from 6 to 5.
		brand.findViewById(R.id.item_cancel_follow_btn).performClick();
		waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, follow.adapter.getCount());
	}

	@Test
	public void purchasedIssuesListAndOpenTheirDetail() {
		// The paid order for issue 1004 is placed before the page opens, so the first load already
		// includes it.
		server.markPaid(server.placeOrder("10001", "mag", "1004", 0));
		PersonFragment person = personPage();
		ViewPager pager = (ViewPager) person.getView().findViewById(R.id.fr_personcenter_vp);
		// Page 1 is selected and idled before its fragment is taken from the adapter.
		pager.setCurrentItem(1);
		idle();
		BuyedFragment buyed = (BuyedFragment) pager.getAdapter().instantiateItem(null, 1);
		waitFor(() -> buyed.adapter.getCount() == 1);
		ListView list = (ListView) buyed.getView().findViewById(R.id.fr_buyed_gv);
		View item = row(list, 0);
		// The date must read the purchase prefix followed by a yyyy-MM-dd date.
		assertTrue(text(item, R.id.item_date_tv).matches("购买于:\\d{4}-\\d{2}-\\d{2}"));
		item.performClick();
		idle();
		assertEquals("1004", current().getArguments().getString("magazineId"));
	}

	@Test
	public void ordersListUnpaidAndPaidDeleteAndPayUnpaid() throws Exception {
		// Two unpaid orders (issue 1004, book 2002) and one paid order (issue 1003) are placed for
		// user 10001, so the unpaid list must show two.
		String issue = server.placeOrder("10001", "mag", "1004", 0);
		String book = server.placeOrder("10001", "book", "2002", 0);
		server.markPaid(server.placeOrder("10001", "mag", "1003", 0));
		loggedIn();
		startTab();
		OrderFragment orders = open((OrderFragment) tab.getPageFragment(new OrderFragment()));
		waitFor(() -> orders.unpaidAdapter.getCount() == 2);
		ListView list = (ListView) orders.getView().findViewById(R.id.fr_order_lv);

		// Row 1 holds the issue order: its checkout button must open BuyActivity with that order
		// id in the decrypted content.
		row(list, 1).findViewById(R.id.item_jiesuan_btn).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject content = new JSONObject(DesCipher.decrypt(new JSONObject(pay.getStringExtra("jsonData")).getString("content")));
		assertEquals(issue, content.getString("orderId"));

		// Deleting row 1 leaves only the book order 2002.
		row(list, 1).findViewById(R.id.item_delete_btn).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, orders.unpaidAdapter.getCount());
		assertEquals("2002", orders.unpaidAdapter.getItem(0).getmOrderDtLs().get(0).bookId);

		// 购买页只在支付成功时回 10001：之后从服务器重新加载待结算
		server.markPaid(book);
		// The book is paid on the server first, then result code 10001 is delivered for the pay
		// intent, so the reload finds no unpaid orders.
		shadowOf(activity).receiveResult(pay, 10001, null);
		waitFor(() -> orders.unpaidAdapter.getCount() == 0);
		click(orders, R.id.fr_order_haspay_btn);
		// The paid tab must then list 1003 and the book just paid.
		waitFor(() -> orders.paidAdapter.getCount() == 2);
	}

	@Test
	public void favouritesListOpenAndRemove() {
		loggedIn();
		startTab();
		StoreFragment store = open((StoreFragment) tab.getPageFragment(new StoreFragment()));
		// The favourites list must load exactly one item for this user.
		waitFor(() -> store.adapter.getCount() == 1);
		ListView list = (ListView) store.getView().findViewById(R.id.fr_store_lv);
		View fav = row(list, 0);
		assertEquals("收藏于:2024-02-10", text(fav, R.id.item_favdate_tv));
		fav.findViewById(R.id.item_parant_rl).performClick();
		idle();
		// Opening the favourite shows issue 1002; doBack returns to the list, and fav stays usable
		// as a row view.
		assertEquals("1002", current().getArguments().getString("magazineId"));
		tab.doBack();
		idle();

		// Cancelling the favourite empties the adapter.
		fav.findViewById(R.id.item_cancel_store_btn).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, store.adapter.getCount());
	}
}
