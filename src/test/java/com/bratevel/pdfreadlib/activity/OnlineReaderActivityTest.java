/*
 * Opens an issue's online trial through ReaderFacade.openOnline and starts OnlineReaderActivity
 * from the intent that call fires. It then checks that the three-page catalog loads, that every
 * page file reaches the cache, and that a missing page queued first does not block the page after
 * it. Finally it swipes through the pages and checks that the reader stops on the last one with a
 * toast. The local StandInServer starts first and is stopped in finally, so a failing assertion
 * still shuts it down.
 */
package com.bratevel.pdfreadlib.activity;

import static com.bratevel.pdfreadlib.activity.ReaderFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.download3.DownloadQueue;
import app.pdf.view.PageView;
import app.reader.ReaderFacade;
import app.util.CacheFiles;

import com.bratevel.pdfreadlib.bean.OnlieSubBean;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The online trial of an issue, opened through ReaderFacade.openOnline with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp-mdpi")
public class OnlineReaderActivityTest {
	/**
	 * Serves both as the URL given to openOnline and as the key CacheFiles.getMagPath uses to
	 * place page files.
	 */
	private static final String LIST = "http://public.reader.example/v1/Magazine/online/id/1001";

	/**
	 * True only when page n is current, its view has a non-empty page rect and the scroll sits
	 * exactly n widths in; the view is picked by n % 3, so page 2 is child 2 at scrollX 2 * width.
	 */
	private static boolean shown(OnlineReaderActivity a, int n) {
		return a.readerView.getCurrentPage() == n && !((PageView) a.readerView.getChildAt(n % 3)).getPageRect().isEmpty()
				&& a.readerView.getScrollX() == n * a.readerView.getWidth();
	}

	@Test
	public void trialPagesDownloadInOrderShowAndTheEndSaysSo() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
			ReaderFacade.openOnline(detail, LIST, true);
			// openOnline only fires an intent; the test takes it from the application shadow and
			// builds the reader from it.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			ActivityController<OnlineReaderActivity> controller = Robolectric.buildActivity(OnlineReaderActivity.class, intent).setup();
			OnlineReaderActivity a = controller.get();
			ReaderFixture.reader = a;
			// the user leaves as the first page starts and comes back: the pages still download
			for (int i = 0; i < 3000 && a.catalog == null; i++) {
				Thread.sleep(10);
			}
			Thread.sleep(20);
			// Runs the work already posted to the main looper before the pause and resume.
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause().resume();
			waitFor(() -> a.catalog != null && shown(a, 0));
			assertEquals(3, a.catalog.osbLists.size());
			for (int n = 0; n < 3; n++) {
				final File page = new File(CacheFiles.getMagPath(LIST, a.catalog.osbLists.get(n).small_pic_url));
				waitFor(page::exists);
			}
			// a page that can't be had doesn't hold up the pages after it
			File first = new File(CacheFiles.getMagPath(LIST, a.catalog.osbLists.get(0).small_pic_url));
			// Deleting page 0 first means its file can only reappear if the queue gets past the
			// missing entry ahead of it.
			assertTrue(first.delete());
			OnlieSubBean missing = new OnlieSubBean();
			missing.small_pic_url = "http://files.reader.example/pdf/missing.jpg";
			DownloadQueue queue = new DownloadQueue(a, true);
			queue.setup(Arrays.asList(missing, a.catalog.osbLists.get(0)), LIST);
			queue.startDownloads();
			waitFor(first::exists);
			// A drag from x=500 to x=100 at y=400 moves forward one page.
			ReaderFixture.swipe(a.readerView, 500, 400, 100, 400);
			waitFor(() -> shown(a, 1));
			ReaderFixture.swipe(a.readerView, 500, 400, 100, 400);
			waitFor(() -> shown(a, 2));
			// A third swipe on the last page leaves the page at 2 and raises the trial-limit
			// toast.
			ReaderFixture.swipe(a.readerView, 500, 400, 100, 400);
			assertEquals(2, a.readerView.getCurrentPage());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("在线试读只能阅读"));
		} finally {
			server.stop();
		}
	}
}
