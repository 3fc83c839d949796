/*
 * Exercises the article tab and article lists against ShelfFixture's server. openTab() hosts a
 * BaseArticleFragment and returns its ArticleHomeFragment root; openList() hosts one
 * ArticleFragement whose "flag" argument picks the list (0 newest, 1 favourites, 2 search, as used
 * here). The local waitFor advances the main looper 100 ms on each poll so delayed posts run,
 * child() finds a home tab's list by its mode, and row() lays the list out so row views exist. The
 * tests cover tab switching and the search dialog, cache-then-refresh, paging, read marks and
 * tapping into the reader, and search and logged-out favourite lists.
 */
package com.bratevel.phone.fragment.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.download.ShelfFixture;
import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.base.BaseArticleFragment;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.SharedData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 文章tab（最新/收藏、搜索）和文章列表，对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTabTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();
	/**
	 * Set by openTab or openList, so started intents are read from the activity opened last.
	 */
	private FragmentActivity activity;

	private ArticleHomeFragment openTab() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseArticleFragment tab = new BaseArticleFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return (ArticleHomeFragment) tab.getCurrentFragment();
	}

	private ArticleFragement openList(int flag, String key) {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArticleFragement list = new ArticleFragement();
		Bundle b = new Bundle();
		b.putInt("flag", flag);
		list.setArguments(b);
		if (key != null) {
			// The keyword is set before the fragment is added so its first load already searches
			// for it.
			list.setKeyword(key, false);
		}
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private void login() {
		UserBean user = new UserBean();
		user.id = "10001";
		user.username = "reader";
		// Saving user 10001 counts as logged in; the favourites list depends on it.
		AppPreferences.saveUser(shelf.app, user);
	}

	/** 等后台任务（时钟每次走100ms） */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		ShelfFixture.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.call();
		});
	}

	private static String title(ArticleFragement list, int position) {
		// Reads the adapter's data, so it works without any layout pass.
		return list.adapter.getItem(position).title;
	}

	/** 列表第 position 行（先让列表排好） */
	private static View row(ArticleFragement list, int position) {
		ListView lv = (ListView) list.getView().findViewById(R.id.fr_article_lv);
		// An exact 480 x 4000 size makes the list tall enough to lay out all the rows used here;
		// the child index is the position minus the first visible one, e.g. position 4 with first
		// visible 0 is child 4.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static ArticleFragement child(ArticleHomeFragment home, int flag) {
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			// Lists are matched by mode, not by order; the favourites child exists only after its
			// tab is tapped, so this returns null until then.
			if (f instanceof ArticleFragement && ((ArticleFragement) f).mode == flag) {
				return (ArticleFragement) f;
			}
		}
		return null;
	}

	/** 最新和收藏两个tab切换（登录后收藏tab是收藏的文章）；搜索框 → 搜索页 */
	@Test
	public void tabsAndSearchDialog() throws Exception {
		login();
		// Article 3005 is made a favourite on the server before the tab opens, so the favourites
		// list holds exactly that one.
		ContentApi.getInstance(shelf.app).favoriteArticle("add", "3005");
		ArticleHomeFragment home = openTab();
		// The first page of the newest list holds 5 articles.
		waitFor(() -> child(home, 0).adapter.getCount() == 5);
		assertEquals("我们为什么读书", title(child(home, 0), 0));

		home.getView().findViewById(R.id.fr_article_home_store_tv).performClick();
		waitFor(() -> child(home, 1) != null && child(home, 1).adapter.getCount() == 1);
		assertEquals("春装趋势速览", title(child(home, 1), 0));
		assertTrue(child(home, 0).isHidden());
		home.getView().findViewById(R.id.fr_article_home_newest_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child(home, 1).isHidden());
		assertFalse(child(home, 0).isHidden());

		home.getView().findViewById(R.id.fr_article_home_search_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fragment_home_et_search)).setText("读书");
		dialog.findViewById(R.id.fragment_home_iv_search_go).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(2, search.getIntExtra("flag", -1));
		assertEquals("读书", search.getStringExtra("key"));
	}

	/** 最新文章先显示缓存再刷新；翻页；读过的标题变灰；点一篇打开阅读页到这篇 */
	@Test
	public void newestListCacheServerPagingReadMarksAndTap() throws Exception {
		ContentApi api = ContentApi.getInstance(shelf.app);
		// Fetching once writes the cache file; renaming the first title in it lets the test tell
		// cached data from the server's.
		api.getArticleFeed(0, true);
		File cache = new File(AppStorage.getCacheFilePath("http://public.reader.example/v1/Article/lists/"));
		String json = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		Files.write(cache.toPath(), json.replace("我们为什么读书", "缓存里的文章").getBytes(StandardCharsets.UTF_8));
		Map<String, Object> read = new HashMap<String, Object>();
		read.put("3006", System.currentTimeMillis());
		// Article 3006 is marked read with the current time; it appears at position 5, whose title
		// must then be grey.
		api.saveCachedMap(read);

		ArticleHomeFragment home = openTab();
		// Polls without moving the looper clock, so it can catch the cached list before the server
		// refresh replaces its first title.
		ShelfFixture.waitFor(() -> child(home, 0).adapter.getCount() > 0);
		ArticleFragement list = child(home, 0);
		assertEquals("缓存里的文章", title(list, 0));
		waitFor(() -> "我们为什么读书".equals(title(list, 0)));
		// 滑到底加载下一页
		row(list, 4);
		waitFor(() -> list.adapter.getCount() == 10);
		assertEquals("在书店里过一个下午", title(list, 7));

		int grey = activity.getResources().getColor(R.color.gray_1);
		assertEquals("旧衣新穿", title(list, 5));
		assertEquals(grey, ((TextView) row(list, 5).findViewById(R.id.item_title_tv)).getCurrentTextColor());
		assertFalse(grey == ((TextView) row(list, 3).findViewById(R.id.item_title_tv)).getCurrentTextColor());

		// The tap greys the row at once and starts the reader for result with request code 101 and
		// index 3, with the list handed over in SharedData.listItems.
		row(list, 3).performClick();
		assertEquals(grey, ((TextView) row(list, 3).findViewById(R.id.item_title_tv)).getCurrentTextColor());
		ShadowActivity.IntentForResult reader = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(101, reader.requestCode);
		assertEquals(NewReaderActivity.class.getName(), reader.intent.getComponent().getClassName());
		assertEquals(3, reader.intent.getIntExtra("index", -1));
		assertEquals(list.adapter.getItem(3).aid, SharedData.listItems.get(3).aid);
	}

	/** 搜索结果（有、没有）；收藏未登录时是空提示 */
	@Test
	public void searchResultsAndFavouritesLoggedOut() throws Exception {
		ArticleFragement found = openList(2, "书");
		waitFor(() -> found.adapter.getCount() == 3);
		assertEquals("在书店里过一个下午", title(found, 0));

		ArticleFragement none = openList(2, "没有这个词");
		// A search with no results leaves the adapter empty and shows the empty view.
		waitFor(() -> none.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(0, none.adapter.getCount());

		ArticleFragement faved = openList(1, null);
		// Logged out, the favourites list shows the null_store_article text instead of loading.
		waitFor(() -> faved.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.null_store_article), faved.emptyView.getText().toString());
	}
}
