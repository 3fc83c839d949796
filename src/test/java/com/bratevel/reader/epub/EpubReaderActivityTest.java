/*
 * Exercises EpubReaderActivity on an unpacked EPUB written to the cache directory: a toc.ncx
 * navigation map that points at three XHTML chapters. open starts the activity with the book id,
 * title and folder as extras, then runs the looper for 400 ms. The main test turns a chapter by
 * swiping, jumps through the table of contents, enlarges the font and adds a bookmark. It then
 * leaves with Back and reopens to find the chapter and bookmark kept. The second test cuts the map
 * to two chapters and checks that a swipe still reaches the last one.
 */
package com.bratevel.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpubReaderActivityTest {
	/**
	 * Chapter titles in reading order. Each one also heads its chapter's body, and the tests
	 * compare them with the current chapter and the table-of-contents rows.
	 */
	static final String[] TITLES = { "第一章 出发", "第二章 路上", "第三章 到达" };

	/**
	 * Writes the text as UTF-8, replacing any existing file. The caller must already have made the
	 * parent folder.
	 */
	static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** 解压后的EPUB：OEBPS/toc.ncx 加三个章节 */
	static File makeBook() throws Exception {
		// Every call rewrites the same folder under the cache, so each test starts from three
		// chapters. The second test edits toc.ncx afterwards.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "epub/OEBPS");
		new File(dir, "text").mkdirs();
		StringBuilder ncx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<docTitle><text>旅行记</text></docTitle><navMap>");
		for (int i = 0; i < TITLES.length; i++) {
			// navPoint i gets id n(i+1) and playOrder i+1 and points at text/ch(i+1).xhtml#top.
			// The anchor matches the h1 id, and each body holds a marker the tests look for in the
			// loaded HTML.
			ncx.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>").append(TITLES[i])
					.append("</text></navLabel><content src=\"text/ch").append(i + 1).append(".xhtml#top\"/></navPoint>");
			write(new File(dir, "text/ch" + (i + 1) + ".xhtml"), "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + TITLES[i]
					+ "</title></head><body><h1 id=\"top\">" + TITLES[i] + "</h1><p>正文" + (i + 1) + "</p></body></html>");
		}
		write(new File(dir, "toc.ncx"), ncx.append("</navMap></ncx>").toString());
		return dir;
	}

	static ActivityController<EpubReaderActivity> open(File dir) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubReaderActivity.class);
		intent.putExtra("epub_id", "book7");
		intent.putExtra("epub_title", "旅行记");
		intent.putExtra("epub_unzip", dir.getPath());
		ActivityController<EpubReaderActivity> controller = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup();
		// Runs main-looper work due within 400 ms before the test reads the pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return controller;
	}

	static WebView webOf(ControlLayout pages, int index) {
		// The WebView is the first child of the PageView at index modulo 3, so chapter index 2
		// sits in slot 2.
		return (WebView) ((PageView) pages.getChildAt(index % 3)).getChildAt(0);
	}

	static void touch(View view, int action, float x, long time) {
		// Every gesture uses down time 0 and y=300; only x and the event time change.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 300, 0));
	}

	/** a quick swipe to the left: the next chapter */
	static void swipeLeft(View pages, long t) {
		// Down at x=400, five moves of 50 pixels each to x=150 over 50 ms, then up at x=150: a
		// 250-pixel leftward drag.
		touch(pages, MotionEvent.ACTION_DOWN, 400, t);
		for (int i = 1; i <= 5; i++) {
			touch(pages, MotionEvent.ACTION_MOVE, 400 - 50 * i, t + 10 * i);
		}
		touch(pages, MotionEvent.ACTION_UP, 150, t + 50);
	}

	@Test
	public void opensBookShowsTocTurnsChaptersChangesFontAndBookmarks() throws Exception {
		File dir = makeBook();
		ActivityController<EpubReaderActivity> controller = open(dir);
		EpubReaderActivity activity = controller.get();
		ControlLayout pages = (ControlLayout) activity.findViewById(R.id.epub_main_controllayout);
		assertEquals(TITLES[0], pages.getCurrentChapter().getTitle());
		assertTrue(shadowOf(webOf(pages, 0)).getLastLoadDataWithBaseURL().data.contains("正文1"));
		// The base URL is the chapter's folder, so relative references in the XHTML resolve
		// against text/.
		assertEquals("file://" + dir.getPath() + "/text/", shadowOf(webOf(pages, 0)).getLastLoadDataWithBaseURL().baseUrl);

		// 向左快速滑动：下一章
		long t = SystemClock.uptimeMillis();
		swipeLeft(pages, t);
		assertEquals(TITLES[1], pages.getCurrentChapter().getTitle());

		// 点击页面出工具栏，打开目录，选第三章
		View tools = activity.findViewById(R.id.epub_main_toolview);
		// A down and an up at the same x, 50 ms apart, form a tap, and the toolbar must become
		// visible.
		touch(pages, MotionEvent.ACTION_DOWN, 200, t + 100);
		touch(pages, MotionEvent.ACTION_UP, 200, t + 150);
		assertEquals(View.VISIBLE, tools.getVisibility());
		activity.findViewById(R.id.epub_tool_tv_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.menuView.getVisibility());
		ListView toc = (ListView) activity.findViewById(R.id.epub_main_menu_lv_list);
		assertEquals(3, toc.getAdapter().getCount());
		assertEquals(TITLES[2], ((TextView) toc.getChildAt(2)).getText().toString());
		toc.getChildAt(2).performClick();
		// Advances the looper 1.1 s so the work scheduled by the row click has run before the
		// chapter is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(TITLES[2], pages.getCurrentChapter().getTitle());
		assertTrue(shadowOf(webOf(pages, 2)).getLastLoadDataWithBaseURL().data.contains("正文3"));

		// 字号加大：三页按新字号重新载入
		activity.setToolbarVisible(true);
		activity.findViewById(R.id.epub_tool_tv_font_big).performClick();
		assertEquals("17", ((TextView) activity.findViewById(R.id.epub_tool_tv_fontsize)).getText().toString());
		assertEquals(17, webOf(pages, 2).getSettings().getDefaultFontSize());

		// 书签：添加后出现在书签列表，再点取消
		activity.findViewById(R.id.epub_tool_iv_bookmark).performClick();
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.epub_tool_iv_bookmark).isSelected());
		ListView marks = (ListView) activity.findViewById(R.id.epub_main_menu_lv_bookmark);
		// The first bookmark row's adapter item is a TocItem titled with the chapter that was
		// current.
		assertEquals(TITLES[2], ((com.bratevel.reader.model.TocItem) marks.getAdapter().getItem(0)).getTitle());

		// 返回：记下读到的章节，回到主界面
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts the phone app's MainActivity, identified by class name, and finishes the
		// reader.
		assertEquals("com.bratevel.phone.activity.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Destroying the controller ends the first activity before the second one opens on the
		// same folder, so the second can only see what the first saved.
		controller.destroy();

		// 再次打开：从第三章继续，书签还在
		EpubReaderActivity again = open(dir).get();
		ControlLayout pages2 = (ControlLayout) again.findViewById(R.id.epub_main_controllayout);
		// The reopened reader starts at the third chapter and lists one bookmark.
		assertEquals(TITLES[2], pages2.getCurrentChapter().getTitle());
		assertEquals(1, ((ListView) again.findViewById(R.id.epub_main_menu_lv_bookmark)).getAdapter().getCount());
	}

	@Test
	public void aBookOfTwoChaptersOpensAndTurnsToItsLast() throws Exception {
		File dir = makeBook();
		File toc = new File(dir, "toc.ncx");
		// The lazy regex removes the third navPoint from its id to its closing tag, leaving two
		// chapters. ch3.xhtml stays on disk but is no longer listed.
		write(toc, new String(Files.readAllBytes(toc.toPath()), "UTF-8").replaceAll("<navPoint id=\"n3\".*?</navPoint>", ""));
		ControlLayout pages = (ControlLayout) open(dir).get().findViewById(R.id.epub_main_controllayout);
		assertEquals(TITLES[0], pages.getCurrentChapter().getTitle());
		swipeLeft(pages, SystemClock.uptimeMillis());
		assertEquals(TITLES[1], pages.getCurrentChapter().getTitle());
	}
}
