/*
 * Builds an unpacked magazine m9 under a temporary storage root and opens ReadHtmlActivity on it.
 * The folder holds an index page linking an article, a menu.json of article groups, an article
 * page, a tempFav file and a package file at the magazine path. The test follows a link from the
 * page, and then an entry from the options menu, into ReadContentActivity. Finally it presses Back
 * and checks three things: the package is deleted, MainActivity is started, and destroying the
 * activity writes the preview record to the favourites path.
 */
package com.bratevel.reader.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.reader.util.AppInfo;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadHtmlActivityTest {
	/**
	 * A fresh folder for each test. Its root becomes AppStorage.rootPath, so the AppInfo paths
	 * fall inside it.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	static void write(File file, String text) throws Exception {
		// Unlike the EPUB test's write, this one creates the parent folders first.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void magazineFolderOpensArticlesFromPageAndMenu() throws Exception {
		// Set before any AppInfo path is built. previewMap is cleared so the saved record can hold
		// only this test's entry.
		AppStorage.rootPath = storage.getRoot().getPath();
		AppInfo.previewMap.clear();
		File html = new File(AppInfo.getBasePath(), "m9/html");
		write(new File(html, "index.html"), "<html><body><a href=\"a2.html\">第二篇</a></body></html>");
		// Two groups with one article each, a1 and a2, which the activity must count as two menu
		// items.
		write(new File(html, "menu.json"), "[[{\"pk\":\"a1\",\"title\":\"第一篇\"}],[{\"pk\":\"a2\",\"title\":\"第二篇\"}]]");
		write(new File(html, "a1.html"), "<html><body>正文</body></html>");
		// tempFav holds a2, which the test expects to find in HtmlCache.favoritePath after the
		// activity opens.
		write(new File(html, "tempFav"), "a2");
		write(new File(AppInfo.getMagPath("m9")), "zip");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadHtmlActivity.class).putExtra("magId", "m9").putExtra("magTitle", "城市画报");
		ActivityController<ReadHtmlActivity> controller = Robolectric.buildActivity(ReadHtmlActivity.class, intent).setup();
		ReadHtmlActivity activity = controller.get();
		// The page shown is the pageView's second child.
		WebView page = (WebView) activity.pageView.getChildAt(1);
		assertEquals("file://" + html.getPath() + "/index.html", shadowOf(page).getLastLoadedUrl());
		// menuItems fills in asynchronously. The loop polls up to 100 × 20 ms, idling the main
		// looper each time so posted results are delivered.
		for (int i = 0; i < 100 && activity.menuItems == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, activity.menuItems.size());
		assertEquals("a2", HtmlCache.favoritePath);

		// 首页里的文章链接
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file://" + html.getPath() + "/a2.html"));
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("a2", article.getStringExtra("key"));
		assertEquals("m9", article.getStringExtra("magId"));

		// 菜单键：文章列表，选第一篇
		activity.onPrepareOptionsMenu(new RoboMenu());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第二篇", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(0);
		article = shadowOf(activity).getNextStartedActivity();
		assertEquals("a1", article.getStringExtra("key"));
		assertTrue(article.getBooleanExtra("isMenuList", false));
		ReadContentActivity content = Robolectric.buildActivity(ReadContentActivity.class, article).setup().get();
		assertEquals("第一篇", ((TextView) content.findViewById(R.id.read_content_tv_title)).getText().toString());
		assertEquals("file://" + html.getPath() + "/a1.html", shadowOf((WebView) content.findViewById(R.id.read_content_wv)).getLastLoadedUrl());

		// 返回：删掉杂志包，回主界面；退出时写下预览记录
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back deletes the package file at the magazine path.
		assertFalse(new File(AppInfo.getMagPath("m9")).exists());
		assertEquals("com.bratevel.phone.activity.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
		// After destroy, the favourites file for m9 holds exactly one record: a1 with preview
		// true.
		assertEquals("[{\"pk\":\"a1\",\"preview\":true}]", FileUtils.readText(AppInfo.getFavPath("m9")));
	}
}
