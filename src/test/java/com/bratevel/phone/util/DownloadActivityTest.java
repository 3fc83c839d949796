/*
 * Exercises DownloadActivity on top of ShelfFixture's issues, database and download queue. Tests
 * add issues to the shelf, build the activity, act on rows and buttons of its SwipeMenuListView,
 * and wait through ShelfFixture.waitFor until queue and database catch up. Rows are located by tag
 * through row, which lays the list out first; the tags used are the file id for a PDF part and tw
 * plus the id for a 图文 part.
 */
package com.bratevel.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.codec.DesCipher;
import app.download.DownloadQueue;
import app.download.ShelfFixture;
import app.offline.adapter.OfflineItemAdapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** the downloads screen: rows per PDF and 图文, stop/start all, a missing URL fetched again, open a finished one, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();

	@Test
	public void downloadsRunFromTheListAndRowsFollowThem() throws Exception {
		shelf.addIssue("1001", "101", "悦读生活"); // 图文 and PDF, 图文 queued
		shelf.addIssue("1002", "101", "悦读生活"); // PDF only, queued
		// The PDF record of 1001 is saved back with an empty URL, which the last part of this test
		// depends on.
		OfflineMagSubBean noUrl = shelf.dao().findMagByFileId("1001");
		noUrl.url = "";
		shelf.dao().updateMagFileInfo(noUrl, false);

		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		final SwipeMenuListView list = (SwipeMenuListView) activity.findViewById(R.id.view_lv);
		final OfflineItemAdapter adapter = activity.adapter;
		// Two issues give two adapter entries, and 1001's 图文 row is shown.
		assertEquals(2, adapter.getCount());
		assertEquals(View.VISIBLE, row(list, "tw1001").getVisibility());

		activity.findViewById(R.id.view_all_stop_btn).performClick();
		// Stop all takes both queued downloads back to STATUS_NONE.
		assertEquals(DownloadQueue.STATUS_NONE, shelf.state("1002", false));
		assertEquals(DownloadQueue.STATUS_NONE, shelf.state("1001", true));

		activity.findViewById(R.id.view_all_start_btn).performClick();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the adapter holds one entry and 1001's 图文 part is finished.
				return adapter.getCount() == 1 && shelf.state("1001", true) == DownloadQueue.STATUS_FINISHED;
			}
		});
		// the PDF-only issue left the list when done; the 图文 row shows it finished
		assertEquals(2, shelf.state("1002", false));
		View tuwen = row(list, "tw1001");
		TextView tuwenButton = (TextView) tuwen.findViewById(R.id.list_offline_item_down_read_sub_tv);
		assertEquals(activity.getString(R.string.offline_down_finish), tuwenButton.getText().toString());
		// The finished 图文 button opens NewReaderActivity with the issue id as magId.
		tuwenButton.performClick();
		Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.bratevel.phone.activity.NewReaderActivity", reader.getComponent().getClassName());
		assertEquals("1001", reader.getStringExtra("magId"));

		// the PDF has no URL: it is fetched again, then downloaded
		row(list, "1001").findViewById(R.id.list_offline_item_down_read_sub_tv).performClick();
		// The list is empty once the PDF of 1001 has finished as well.
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.getCount() == 0;
			}
		});
		assertEquals(2, shelf.state("1001", false));
		// The URL stored after the refetch is DES-encrypted; decrypted it is an http address.
		assertTrue(DesCipher.decrypt(shelf.dao().findMagByFileId("1001").url).startsWith("http://"));
	}

	@Test
	public void swipeDeletesTheRowWithItsTaskFileAndRecord() throws Exception {
		// Issue 1002 is kept and 1011 removed; a file at the kept PDF path and a partial file at
		// the removed 图文 path show whether deletion touches only the removed issue's files.
		OfflineMagSubBean kept = shelf.addIssue("1002", "101", "悦读生活");
		OfflineMagSubBean gone = shelf.addIssue("1011", "102", "风尚志");
		File keptFile = new File(kept.path);
		keptFile.getParentFile().mkdirs();
		assertTrue(keptFile.createNewFile());
		File partial = new File(gone.path_tuwen);
		assertTrue(partial.createNewFile());

		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) activity.findViewById(R.id.view_lv);
		View swiped = row(list, "1011");
		// Climbs from the tagged view to the list's direct child, the swipe row holding both
		// content and menu.
		while (!(swiped.getParent() instanceof SwipeMenuListView)) {
			swiped = (View) swiped.getParent();
		}
		// The swipe starts 10 px from the right edge at the row's vertical middle, moves left 40
		// px every 10 ms over ten moves, 400 px in all, and lifts at 120 ms.
		float y = swiped.getTop() + swiped.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		// Calling row again measures and lays out the list so the opened menu has its final
		// positions.
		row(list, "1011");
		View menu = ((ViewGroup) swiped).getChildAt(1);
		// A menu whose left edge lies inside the list width has been revealed; its first child is
		// clicked to delete.
		assertTrue(menu.getLeft() < list.getWidth());
		((ViewGroup) menu).getChildAt(0).performClick();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the 1011 record to leave the database.
				return shelf.dao().findMagByFileId("1011") == null;
			}
		});
		assertEquals(1, activity.adapter.getCount());
		assertNull(DownloadQueue.getInstance().findTask("tw1011"));
		assertFalse(partial.exists());
		// The other issue stays listed with its file, while 1011's 图文 task and partial file are
		// gone.
		assertTrue(keptFile.exists());
	}

	/** the row part (PDF or 图文) of an issue in the list, found by its tag */
	private static View row(SwipeMenuListView list, String tag) {
		// A list creates its child views only once measured and laid out, so it gets a fixed
		// 480×800 size before the tag search; the result is null if no row carries the tag.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewWithTag(tag);
	}
}
