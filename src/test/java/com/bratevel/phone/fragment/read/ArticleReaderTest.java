/*
 * Drives the article reader end to end in Robolectric against the fixture's HTTP server. Each test
 * opens a reader activity, polls with waitFor until the wanted ReaderFragment has loaded HTML, and
 * then asserts on views, started intents, popup menus and what the server recorded. The page
 * helpers find fragments through the support FragmentManager, and html reads the last data handed
 * to the page's WebView through ShadowWebView. start fills SharedData.listItems from feed page 0,
 * and the tests compare displayed titles against that list at the same index passed to open.
 * ContentApi calls made by the test itself read and change server state, such as favourites and
 * article text, alongside the app.
 */
package com.bratevel.phone.fragment.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.codec.DesCipher;
import app.download.DownloadQueue;
import app.download.ShelfFixture;
import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.NewImageReadActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.activity.PushArticleReaderActivity;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SharedData;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The article reader (NewReaderActivity pages of ReaderFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
	/**
	 * Supplies the server and storage used here; errorTextRetries writes a restarted server back
	 * into shelf.server.
	 */
	@Rule
	public ShelfFixture shelf = new ShelfFixture();
	private StandInServer server;
	private ContentApi api;

	@Before
	public void start() throws Exception {
		server = shelf.server;
		// The test's own ContentApi instance, used to check and change what the server holds while
		// the app runs.
		api = ContentApi.getInstance(RuntimeEnvironment.getApplication());
		// Fetches feed page 0 (second argument true) and publishes its articles, so titles at
		// index n of this list are what the page opened with index n should show.
		ArticleItemBean feed = api.getArticleFeed(0, true);
		SharedData.listItems = feed.mArticleList;
	}

	/**
	 * Polls the condition until true and fails with "timed out" after 30 seconds of wall-clock
	 * time; each round sleeps 20 ms so background requests can progress, then runs main-looper
	 * work scheduled within the next 700 ms so posted callbacks and delayed UI steps reach the
	 * views.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Starts a reader at the given position of SharedData.listItems with flag 0 and runs create,
	 * start and resume through setup before returning the activity.
	 */
	private NewReaderActivity open(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReaderActivity.class).putExtra("index", index).putExtra("flag", 0);
		return Robolectric.buildActivity(NewReaderActivity.class, intent).setup().get();
	}

	private static ReaderFragment page(NewReaderActivity act) {
		return page(act, null);
	}

	/** the page on screen, or (title given) the page showing that title */
	private static ReaderFragment page(NewReaderActivity act, String title) {
		// getFragments can be null before any fragment is added, hence the empty list; only
		// ReaderFragments that already have a view are considered, which includes neighbours the
		// ViewPager keeps created off screen.
		for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments() == null
				? new java.util.ArrayList<android.support.v4.app.Fragment>() : act.getSupportFragmentManager().getFragments()) {
			// Without a title the fragment with its user-visible hint set counts as on screen;
			// with a title the match is on the title TextView's text, so a neighbour can be found
			// before it is shown. Null is returned when nothing matches.
			if (f instanceof ReaderFragment && f.getView() != null && (title == null ? f.getUserVisibleHint()
					: title.equals(((TextView) f.getView().findViewById(R.id.reader_content_textview_title)).getText().toString()))) {
				return (ReaderFragment) f;
			}
		}
		return null;
	}

	private static String html(ReaderFragment page) {
		// Null until the page has called loadDataWithBaseURL, so callers use it as the loaded
		// signal; only the latest call's data is returned.
		WebView web = (WebView) page.getView().findViewById(R.id.reader_content_webview);
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	/** the article's HTML loads, its images are swapped in, swiping shows the neighbours, the error text retries */
	@Test
	public void readerLoadsSwipesAndRetries() throws Exception {
		NewReaderActivity act = open(1);
		ListItemSubBean item = SharedData.listItems.get(1);
		// The article is read through the API so its summary can be required inside the rendered
		// HTML.
		String summary = api.readArticle(item.aid).summary;
		// Waits for both the HTML and the visible source banner before any assertion.
		waitFor(() -> html(page(act)) != null && page(act).getView().findViewById(R.id.source_layout_rl).getVisibility() == View.VISIBLE);
		ReaderFragment page = page(act);
		assertTrue(html(page).contains(summary));
		assertEquals(item.title, ((TextView) page.getView().findViewById(R.id.reader_content_textview_title)).getText().toString());
		WebView web = (WebView) page.getView().findViewById(R.id.reader_content_webview);
		// Image swaps arrive as a javascript: URL calling changeImageSrc; the check also wants it
		// to name a local cache path, matched on characters 1 to 4 of the cache root with '-'
		// turned into '_'.
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:changeImageSrc('iamg_id_")
				&& shadowOf(web).getLastLoadedUrl().contains(AppStorage.getImageCacheRoot().replace('-', '_').substring(1, 5)));

		((ViewPager) act.findViewById(R.id.new_reader_vp)).setCurrentItem(2);
		// Moving to position 2 changes the visible fragment, so the wait compares by identity
		// against the first page and also needs the new page's HTML.
		waitFor(() -> page(act) != page && html(page(act)) != null);
		assertEquals(SharedData.listItems.get(2).title,
				((TextView) page(act).getView().findViewById(R.id.reader_content_textview_title)).getText().toString());
		((ViewPager) act.findViewById(R.id.new_reader_vp)).setCurrentItem(1);
		// Going back to position 1 must return the very same fragment object, so the share bar and
		// banner are checked on the page that was first loaded.
		waitFor(() -> page(act) == page);
		// 翻回来的文章仍显示分享栏和来源杂志
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.share_layout_ll).getVisibility());
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.source_layout_rl).getVisibility());
	}

	/** with the server down the page shows the error text; tapping it loads the article */
	@Test
	public void errorTextRetries() throws Exception {
		// With the server stopped before opening, the first article request fails and the page
		// shows its error text.
		server.stop();
		NewReaderActivity act = open(0);
		waitFor(() -> page(act) != null && page(act).getView().findViewById(R.id.reader_content_textview_error).getVisibility() == View.VISIBLE);
		// A new server is started and stored back in the rule before the tap, so the retry reaches
		// a running server.
		server = shelf.server = StandInServer.start();
		page(act).getView().findViewById(R.id.reader_content_textview_error).performClick();
		waitFor(() -> html(page(act)) != null);
		// A successful retry must hide the error text again.
		assertEquals(View.GONE, page(act).getView().findViewById(R.id.reader_content_textview_error).getVisibility());
	}

	/** the source-magazine banner opens the magazine detail; favourite asks for login, then adds and removes */
	@Test
	public void sourceBannerAndFavourite() throws Exception {
		NewReaderActivity act = open(0);
		ListItemSubBean item = SharedData.listItems.get(0);
		// Both the HTML and the source banner must be present before the banner and menu are used.
		waitFor(() -> html(page(act)) != null && page(act).getView().findViewById(R.id.source_layout_rl).getVisibility() == View.VISIBLE);
		View root = page(act).getView();
		root.findViewById(R.id.source_more_btn).performClick();
		// The banner opens PushFActivity with flag 0 and the article's magazine id as the id
		// extra.
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("flag", -1));
		assertEquals(api.readArticle(item.aid).magazineId, detail.getStringExtra("id"));

		root.findViewById(R.id.menu_love_rl).performClick();
		// With no user saved, the favourite tap starts an activity carrying flag 5.
		assertEquals(5, shadowOf(act).getNextStartedActivity().getIntExtra("flag", -1));

		// Saves the account returned by logging in with the test credentials, the password passed
		// through DesCipher.encrypt first.
		AppPreferences.saveUser(act, api.login("13800000000", DesCipher.encrypt("123456")));
		root.findViewById(R.id.menu_love_rl).performClick();
		// The selected heart icon signals that the add request finished; the server is then asked
		// directly.
		waitFor(() -> root.findViewById(R.id.menu_love_iv).isSelected());
		assertEquals(1, api.isArticleFaved(item.aid).status);
		root.findViewById(R.id.menu_love_rl).performClick();
		waitFor(() -> !root.findViewById(R.id.menu_love_iv).isSelected());
		// The conditional maps any status other than 1 to 0, so this asserts only that the article
		// is no longer favourited.
		assertEquals(0, api.isArticleFaved(item.aid).status == 1 ? 1 : 0);
		// 已收藏的文章打开时菜单里就是已收藏
		api.favoriteArticle("add", item.aid);
		// The favourite is added through the API alone, so only a reload through refresh can turn
		// the icon selected without a tap.
		page(act).refresh();
		waitFor(() -> root.findViewById(R.id.menu_love_iv).isSelected());
	}

	/** the top ♡ favourites and shows the article on screen, not the neighbour that answered last */
	@Test
	public void topFavouriteActsOnArticleOnScreen() throws Exception {
		AppPreferences.saveUser(RuntimeEnvironment.getApplication(), api.login("13800000000", DesCipher.encrypt("123456")));
		int index = 1;
		ListItemSubBean item = SharedData.listItems.get(index), next = SharedData.listItems.get(index + 1);
		// Only the next article starts favourited, so a top heart that took the neighbour's state
		// would already look selected.
		api.favoriteArticle("add", next.aid);
		NewReaderActivity act = open(index);
		// Waits until the next page shows its favourite and the previous page (index 0) has HTML,
		// so the last answers to arrive came from pages that are not on screen.
		waitFor(() -> page(act, next.title) != null && page(act, next.title).getView().findViewById(R.id.menu_love_iv).isSelected()
				&& page(act, SharedData.listItems.get(index - 1).title) != null && html(page(act, SharedData.listItems.get(index - 1).title)) != null);
		// The heart in the activity's top bar must start unselected because the article at index 1
		// is not favourited.
		View love = act.findViewById(R.id.new_reader_love_iv);
		assertFalse(love.isSelected());
		love.performClick();
		waitFor(() -> love.isSelected());
		assertEquals(1, api.isArticleFaved(item.aid).status);
		// The neighbour stays favourited, so the tap acted on the article on screen only.
		assertEquals(1, api.isArticleFaved(next.aid).status);
	}

	/** the menu's font size, brightness, night mode and 原版, read aloud, close */
	@Test
	public void menuReadAloudAndClose() throws Exception {
		NewReaderActivity act = open(0);
		waitFor(() -> html(page(act)) != null);
		ReaderFragment page = page(act);
		View root = page.getView();
		WebView web = (WebView) root.findViewById(R.id.reader_content_webview);
		// The fifth menu button opens a PopupWindow; its content view is taken from the latest
		// popup the application shadow recorded.
		root.findViewById(R.id.menu_linear_five_rl).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.pw_font_big_tv).performClick();
		// The size picked by the big-font button is read back from preferences and must equal the
		// px value sent to the page's changeTextSize script.
		int px = AppPreferences.getFontSize(act);
		assertEquals("javascript:changeTextSize('" + px + "px');", shadowOf(web).getLastLoadedUrl());
		android.widget.SeekBar bar = (android.widget.SeekBar) menu.findViewById(R.id.pw_liangdu_seekbar);
		// The listener is called directly with progress 50 and fromUser true; any positive window
		// brightness counts as applied.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		assertTrue(act.getWindow().getAttributes().screenBrightness > 0);
		boolean night = AppPreferences.isReadModel(act);
		menu.findViewById(R.id.pw_night_imageview).performClick();
		// Night mode flips the stored reading mode from whatever it was and reapplies colours
		// through a changeTextColor script.
		assertEquals(!night, AppPreferences.isReadModel(act));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:changeTextColor("));
		// The yuanban_tv entry opens PushFActivity.
		menu.findViewById(R.id.yuanban_tv).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), detail.getComponent().getClassName());

		// The read-aloud button is awaited until visible; the test then completes the TextToSpeech
		// init itself with SUCCESS and idles the looper before tapping.
		waitFor(() -> act.findViewById(R.id.new_reader_sound_iv).getVisibility() == View.VISIBLE);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ShadowLooper.idleMainLooper();
		act.findViewById(R.id.new_reader_sound_iv).performClick();
		// The spoken text is the article content with its markup stripped through Html.fromHtml; a
		// second tap must stop speech.
		assertEquals(android.text.Html.fromHtml(api.readArticle(SharedData.listItems.get(0).aid).content).toString(), tts.getLastSpokenText());
		act.findViewById(R.id.new_reader_sound_iv).performClick();
		assertTrue(tts.isStopped());

		// The first menu button finishes the reader.
		root.findViewById(R.id.menu_linear_one_rl).performClick();
		assertTrue(act.isFinishing());
	}

	/** a tapped picture opens the gallery at that picture, "n/N", and the current picture is saved */
	@Test
	public void imageGalleryAndSave() throws Exception {
		NewReaderActivity act = open(0);
		waitFor(() -> html(page(act)) != null);
		ListItemSubBean item = SharedData.listItems.get(0);
		// Uses the article's second media item (index 1).
		String url = api.readArticle(item.aid).itemmedias.get(1).url;
		WebView web = (WebView) page(act).getView().findViewById(R.id.reader_content_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://openimage/?file://" + AppStorage.getImageCacheFilePath(url));
		Intent gallery = shadowOf(act).getNextStartedActivity();
		assertEquals(NewImageReadActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery starts at the tapped picture, so the shared image list index is 1.
		assertEquals(1, SharedData.imageList.index);

		NewImageReadActivity images = Robolectric.buildActivity(NewImageReadActivity.class, gallery).setup().get();
		TextView pageText = (TextView) images.findViewById(R.id.image_read_page_tv);
		// The counter is one based: index 1 shows as 2/N, N being the size of the shared media
		// list.
		assertEquals("2/" + SharedData.imageList.itemmedias.size(), pageText.getText().toString());
		// Saving needs the cached picture, so the test waits until its cache file exists before
		// tapping save.
		waitFor(() -> new java.io.File(AppStorage.getImageCacheFilePath(url)).exists());
		images.findViewById(R.id.image_read_save_iv).performClick();
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString().startsWith("保存成功"));
	}

	/** a push opens PushArticleReaderActivity with that article */
	@Test
	public void pushArticleOpens() throws Exception {
		// openPushArticle only starts the activity; its intent is taken from the application
		// shadow and launched by hand after a user is saved.
		Navigator.openPushArticle(RuntimeEnvironment.getApplication(), "3002");
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PushArticleReaderActivity.class.getName(), push.getComponent().getClassName());
		AppPreferences.saveUser(RuntimeEnvironment.getApplication(), api.login("13800000000", DesCipher.encrypt("123456")));
		PushArticleReaderActivity act = Robolectric.buildActivity(PushArticleReaderActivity.class, push).setup().get();
		waitFor(() -> html(page(act)) != null && page(act).getView().findViewById(R.id.source_layout_rl).getVisibility() == View.VISIBLE);
		assertEquals(api.readArticle("3002").title,
				((TextView) page(act).getView().findViewById(R.id.reader_content_textview_title)).getText().toString());
		// The host's read records are keyed by article id; the pushed id must be there and no
		// entry may be keyed by null.
		assertTrue(page(act).host.getReadRecords().containsKey("3002"));
		assertFalse(page(act).host.getReadRecords().containsKey(null));
		// The top heart favourites the pushed article on the server.
		act.findViewById(R.id.new_reader_love_iv).performClick();
		waitFor(() -> act.findViewById(R.id.new_reader_love_iv).isSelected());
		assertEquals(1, api.isArticleFaved("3002").status);
	}

	/** 文章头部的新浪、微信和菜单里的朋友圈分享，分享到所选平台（替身只上报平台） */
	@Test
	public void shareFromReader() throws Exception {
		NewReaderActivity act = open(0);
		waitFor(() -> html(page(act)) != null);
		View root = page(act).getView();
		// Three shares are made: the page's WeChat button, the menu popup's friend entry and the
		// Sina button.
		root.findViewById(R.id.weixin_tv).performClick();
		root.findViewById(R.id.menu_linear_five_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.friend_tv).performClick();
		root.findViewById(R.id.sina_tv).performClick();
		String aid = SharedData.listItems.get(0).aid;
		// Splitting on articleShare with limit -1 keeps trailing empty parts, so a length of 4
		// means exactly three share events reached the server.
		waitFor(() -> String.join("\n", server.analyticsEvents()).split("articleShare", -1).length == 4);
		String events = String.join("\n", server.analyticsEvents());
		// Each platform must appear as a type value, matched across lines through the (?s) flag;
		// the article id must appear as well.
		for (String platform : new String[] { "WEIXIN", "WEIXIN_CIRCLE", "SINA" }) {
			assertTrue(platform, events.matches("(?s).*\"type\":\"" + platform + "\".*"));
		}
		assertTrue(events.contains("\"id\":\"" + aid + "\""));
	}

	/** 下载好的图文包（替身服务器的zip）在阅读页打开：目录里的文章、包里的图片，翻页记住位置 */
	@Test
	public void downloadedPackageOpens() throws Exception {
		// Adds issue 1001 and resumes the queue until its 图文 part (second argument true) reaches
		// STATUS_FINISHED.
		shelf.addIssue("1001", "101", "悦读生活");
		DownloadQueue.getInstance().resumeAll(shelf.app);
		ShelfFixture.waitFor(() -> shelf.state("1001", true) == DownloadQueue.STATUS_FINISHED);
		// A bare Activity calls openNewReader so the started intent can be read from its shadow
		// and launched as the reader.
		android.app.Activity shelfPage = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		Navigator.openNewReader(shelfPage, "1001", "1001", "悦读生活", "101");
		Intent intent = shadowOf(shelfPage).getNextStartedActivity();
		NewReaderActivity act = Robolectric.buildActivity(NewReaderActivity.class, intent).setup().get();
		waitFor(() -> page(act) != null && html(page(act)) != null);
		ReaderFragment page = page(act);
		assertEquals("一座城市的冬天", ((TextView) page.getView().findViewById(R.id.reader_content_textview_title)).getText().toString());
		assertTrue(html(page).contains("早点铺子"));
		// The HTML must refer to the unzip folder of tw1001, showing the content comes from the
		// downloaded package.
		assertTrue(html(page).contains(AppStorage.getArticleUnzipPath("tw1001")));

		// 目录: 包里的文章只有标题, 点一行翻到那篇
		page.getView().findViewById(R.id.menu_linear_jx_mulu_iv).performClick();
		android.widget.ListView catalog = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.jx_mulu_bookshelf_lv);
		// Row 1 of the catalog adapter is built straight from the adapter, without laying out the
		// list, and then clicked.
		View row = catalog.getAdapter().getView(1, null, catalog);
		assertEquals("在书店里过一个下午", ((TextView) row.findViewById(R.id.list_info_item_tv_title)).getText().toString());
		row.performClick();
		waitFor(() -> page(act) != page && html(page(act)) != null);
		assertEquals("在书店里过一个下午", ((TextView) page(act).getView().findViewById(R.id.reader_content_textview_title)).getText().toString());
		// The position opened last, index 1, is stored under the issue id.
		assertEquals(1, com.bratevel.phone.util.PrefsUtils.getArticleValue(act, "1001"));
	}
}
