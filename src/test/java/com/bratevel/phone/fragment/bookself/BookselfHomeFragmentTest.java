/*
 * Tests the bookshelf tab hosted in BaseBookSelfFragment inside a FragmentActivity. open() commits
 * the container, waits until its root fragment has a view, then keeps the home fragment and its
 * grid; the tests read and drive the grid only through these. cells() lays the grid out and
 * returns each cell as "title|state", cell() finds a cell view by title prefix, touch() sends a
 * touch at a cell's centre to the grid, and confirm() presses OK on the newest dialog. The tests
 * cover cell states and sorting, reloading on return, the tap cycle of queue, pause, resume and
 * open, drag into a folder and deletion, local search with its history, and the subscription sync
 * on open.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.codec.DesCipher;
import app.download.DownloadQueue;
import app.download.DownloadTask;
import app.download.ShelfFixture;
import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseBookSelfFragment;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.view.BookselfGridView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The bookshelf tab in its container: grid, sort, tap, edit mode, local search, subscription sync. */
@RunWith(RobolectricTestRunner.class)
public class BookselfHomeFragmentTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();
	private FragmentActivity activity;
	private BaseBookSelfFragment container;
	private BookselfHomeFragment home;
	private BookselfGridView grid;

	/**
	 * Kept so tests can drive the activity's lifecycle after open().
	 */
	private org.robolectric.android.controller.ActivityController<FragmentActivity> controller;

	private void open() throws Exception {
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		container = new BaseBookSelfFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commit();
		// The root fragment and its view may not exist right after the commit, so open() polls
		// until both do before using them.
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return container.getCurrentFragment() != null && container.getCurrentFragment().getView() != null;
			}
		});
		home = (BookselfHomeFragment) container.getCurrentFragment();
		grid = (BookselfGridView) home.getView().findViewById(R.id.fr_bookself_gv);
	}

	/** lays the grid out and gives the cells' texts (title, state) in order */
	private List<String> cells() {
		// An exact 480 x 2000 size lays out every cell used here; without a layout pass the grid
		// has no child views.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.item_title_tv);
			TextView read = (TextView) grid.getChildAt(i).findViewById(R.id.item_read_tv);
			// A cell without item_read_tv, such as the add tile, gives its title alone; a folder
			// has the state view but empty text, giving "未命名|".
			texts.add(title.getText() + (read == null ? "" : "|" + read.getText()));
		}
		return texts;
	}

	private View cell(String title) {
		int i = 0;
		for (String text : cells()) {
			// Matches by prefix and takes the first hit, so a title that another title begins with
			// finds the earlier cell.
			if (text.startsWith(title)) {
				return grid.getChildAt(i);
			}
			i++;
		}
		throw new AssertionError(title + " not in " + cells());
	}

	private void touch(int action, View cell, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f + dy;
		// Sent to the grid rather than the cell so the grid's own long-press and drag handling
		// sees it.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok_button).performClick();
	}

	@Test
	public void gridShowsIssuesFoldersAndTheAddTileSortedAsChosen() throws Exception {
		shelf.addIssue("1002", "101", "悦读生活");
		OfflineMagSubBean downloading = shelf.addIssue("1011", "102", "风尚志");
		shelf.addIssue("1021", "103", "财富周刊");
		// Issue 1011 is marked downloading and its file is set to half its expected size, so the
		// cell shows a partial percentage.
		shelf.dao().updateMagState("1011", DownloadQueue.STATUS_DOWNLOADING, true);
		new File(downloading.path_tuwen).getParentFile().mkdirs();
		RandomAccessFile half = new RandomAccessFile(downloading.path_tuwen, "rw");
		half.setLength(downloading.filesize_tuwen / 2);
		half.close();
		// Computed as the cell must show it: e.g. a size of 1001 gives a half of 500, and 500 *
		// 100 / 1001 = 49.95, truncated to 49.
		int percent = (int) (downloading.filesize_tuwen / 2 * 100f / downloading.filesize_tuwen);
		// Issue 1021 is finished with 40 read, so its cell shows "已读:40%".
		shelf.dao().updateMagState("1021", DownloadQueue.STATUS_FINISHED, true);
		shelf.dao().updateReadProgress("1021", 40);
		open();
		// Tapping the add tile creates an empty folder named "未命名".
		cell(activity.getString(R.string.bookself_add_folder)).findViewById(R.id.item_parant_rl2).performClick();

		// In the default order the read issue comes first, then the downloading one, then the one
		// not downloaded, then the folder, with the add tile last.
		assertEquals("[财富周刊|已读:40%, 风尚志|下载中 " + percent + "%, 悦读生活|未下载, 未命名|, 新建文件夹]", cells().toString());

		home.getView().findViewById(R.id.title_middle_tv).performClick();
		// The title opens a sort popup; choosing view_price_tv moves the folder ahead of the issue
		// not downloaded and stores rank 2.
		Shadows.shadowOf(shelf.app).getLatestPopupWindow().getContentView().findViewById(R.id.view_price_tv).performClick();
		assertEquals("[财富周刊|已读:40%, 风尚志|下载中 " + percent + "%, 未命名|, 悦读生活|未下载, 新建文件夹]", cells().toString());
		assertEquals(2, AppPreferences.getHomeRank(activity));
	}

	/** what changed on another screen (a download, a folder, reading) shows when the user comes back */
	@Test
	public void shelfShowsChangesWhenTheUserComesBack() throws Exception {
		shelf.addIssue("1002", "101", "悦读生活");
		open();
		// The issue is added while the activity is stopped; after restart it must be in the grid
		// without calling open() again, so the shelf reloads when the screen comes back.
		controller.pause().stop();
		shelf.addIssue("1011", "102", "风尚志");
		controller.restart().start().resume();
		assertTrue(cells().toString(), cells().toString().contains("风尚志"));
	}

	@Test
	public void tappingAnIssueWaitsPausesResumesThenOpensTheReader() throws Exception {
		// both download slots are taken by downloads that hang
		ServerSocket hanging = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		for (String id : new String[] { "busy1", "busy2" }) {
			// The task takes its URL encrypted with DesCipher and points at the hanging socket.
			DownloadQueue.getInstance().addTaskAndStart(new DownloadTask(shelf.app, id,
					DesCipher.encrypt("http://127.0.0.1:" + hanging.getLocalPort() + "/" + id),
					shelf.storage.getRoot() + "/" + id, true, 30, 100));
		}
		OfflineMagSubBean mag = shelf.addIssue("1002", "101", "悦读生活");
		open();
		View issue = cell("悦读生活").findViewById(R.id.item_parant_rl0);
		// With both slots busy, the first tap queues the issue as pending; the second pauses it,
		// setting STATUS_NONE and showing "已暂停".
		issue.performClick();
		assertEquals(DownloadQueue.STATUS_PENDING, shelf.state("1002", false));
		issue.performClick();
		assertEquals(DownloadQueue.STATUS_NONE, shelf.state("1002", false));
		assertTrue(cells().get(0), cells().get(0).startsWith("悦读生活|已暂停"));

		// Stopping both busy tasks and closing the socket frees the slots, so the third tap
		// resumes the issue and it downloads to STATUS_FINISHED, shown as read 0.
		DownloadQueue.getInstance().stopTask("busy1");
		DownloadQueue.getInstance().stopTask("busy2");
		hanging.close();
		issue.performClick();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shelf.state("1002", false) == DownloadQueue.STATUS_FINISHED
						&& cells().get(0).startsWith("悦读生活|已读:0");
			}
		});
		// Tapping a finished issue opens the PDF reader with its magazine id and file path.
		cell("悦读生活").findViewById(R.id.item_parant_rl0).performClick();
		Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.bratevel.pdfreadlib.activity.MuPDFActivity", reader.getComponent().getClassName());
		assertEquals("1002", reader.getStringExtra("magId"));
		assertEquals(mag.path, reader.getStringExtra("path"));
	}

	@Test
	public void editModeDragsIntoAFolderAndDeletesIssuesAndFolders() throws Exception {
		OfflineMagSubBean kept = shelf.addIssue("1002", "101", "悦读生活");
		OfflineMagSubBean moved = shelf.addIssue("1011", "102", "风尚志");
		for (OfflineMagSubBean mag : new OfflineMagSubBean[] { kept, moved }) {
			// An empty file at each issue's path lets the test check on disk which issue files
			// deletion removes.
			new File(mag.path).getParentFile().mkdirs();
			assertTrue(new File(mag.path).createNewFile());
		}
		open();
		cell(activity.getString(R.string.bookself_add_folder)).findViewById(R.id.item_parant_rl2).performClick();

		// long press an issue: edit mode and a drag, dropped on the folder
		touch(MotionEvent.ACTION_DOWN, cell("风尚志"), 0);
		// Holding the touch for 700 ms of looper time is a long press: edit mode starts and the
		// edit button shows the finish text.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		assertEquals(activity.getString(R.string.finish), home.editButton.getText().toString());
		View folder = cell("未命名");
		// Moving onto the folder and lifting drops the issue there; the test then waits until it
		// leaves the top level of the grid.
		touch(MotionEvent.ACTION_MOVE, folder, 0);
		touch(MotionEvent.ACTION_UP, folder, 0);
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !cells().toString().contains("风尚志");
			}
		});
		String folderId = shelf.dao().findMagByFileId("1011").folderId;
		// The database then counts two entries under the folder's id.
		assertEquals(2, shelf.dao().countMagsInFolder(folderId));

		// delete the folder with the issue in it, then a single issue that is still queued
		cell("未命名").findViewById(R.id.item_delete_iv).performClick();
		confirm();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !cells().toString().contains("未命名");
			}
		});
		assertEquals(0, shelf.dao().countMagsInFolder(folderId));
		assertFalse(new File(moved.path).exists());
		assertTrue(new File(kept.path).exists());
		assertNotNull(DownloadQueue.getInstance().findTask("1002"));
		// Deleting a single issue removes its database row, its file and its task in the download
		// queue.
		cell("悦读生活").findViewById(R.id.item_delete_iv).performClick();
		confirm();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shelf.dao().findMagByFileId("1002") == null;
			}
		});
		assertFalse(new File(kept.path).exists());
		assertNull(DownloadQueue.getInstance().findTask("1002"));
	}

	@Test
	public void localSearchFindsByTitleKeepsTenSearchesAndShowsEmpty() throws Exception {
		shelf.addIssue("1002", "101", "悦读生活");
		shelf.addIssue("1011", "102", "风尚志");
		open();
		// The title's right icon opens the local search dialog; searching "悦读" matches the one
		// issue with that title.
		home.getView().findViewById(R.id.title_right_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.fragment_home_et_search)).setText("悦读");
		dialog.findViewById(R.id.fragment_home_iv_search_go).performClick();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return container.getCurrentFragment() instanceof LogalSearchFragement
						&& ((LogalSearchFragement) container.getCurrentFragment()).resultAdapter.getCount() == 1;
			}
		});
		final LogalSearchFragement search = (LogalSearchFragement) container.getCurrentFragment();
		assertEquals("1002", search.resultAdapter.getItem(0).fileId);
		assertEquals(View.GONE, search.emptyView.getVisibility());

		// Ten searches with no match are each stored first in the history and each shows the empty
		// view, before the next one is typed.
		for (int i = 1; i <= 10; i++) {
			search.searchEdit.setText("杂志" + i);
			search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			final String key = "杂志" + i;
			ShelfFixture.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return shelf.dao().getHistorySearchList(0).get(0).content.equals(key)
							&& search.emptyView.getVisibility() == View.VISIBLE;
				}
			});
		}
		assertEquals(0, search.resultAdapter.getCount());
		// Clicking the search field shows the history list, newest search first.
		search.searchEdit.performClick();
		assertEquals(View.VISIBLE, search.historyList.getVisibility());
		assertEquals(11, search.historyList.getAdapter().getCount()); // ten searches and "清空历史记录"
		assertEquals("杂志10", ((com.bratevel.phone.bean.HistorySearchBean) search.historyList.getAdapter().getItem(0)).content);
		// The clear row is built straight from the adapter at position 10, after the ten searches,
		// and clicking it empties the stored history.
		View clear = search.historyList.getAdapter().getView(10, null, search.historyList);
		assertEquals("清空历史记录", ((TextView) clear.findViewById(R.id.item_name_tv)).getText().toString());
		clear.performClick();
		assertEquals(0, shelf.dao().getHistorySearchList(0).size());

		// The search page's back icon returns the container to the same home fragment object.
		search.getView().findViewById(R.id.fr_search_back_iv).performClick();
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return container.getCurrentFragment() == home;
			}
		});
	}

	@Test
	public void syncQueuesASubscribedNewIssueAndMarksOthersNew() throws Exception {
		// Logs in through the server with a phone number and encrypted password and saves the
		// returned user, whose id 10001 is the one the order below is placed for.
		AppPreferences.saveUser(shelf.app, ContentApi.getInstance(shelf.app).login("13800000000", DesCipher.encrypt("123456")));
		// A paid order for user 10001 subscribes to magazine 101.
		shelf.server.markPaid(shelf.server.placeOrder("10001", "submag", "101", 12));
		shelf.addIssue("1002", "101", "悦读生活");
		shelf.addIssue("1011", "102", "风尚志");
		open();
		// Opening the shelf runs the sync, which adds issue 1004 with subscription 1 and queues
		// its task as "tw1004".
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shelf.dao().findMagByFileId("1004") != null;
			}
		});
		assertEquals(1, shelf.dao().findMagByFileId("1004").subscription);
		assertNotNull(DownloadQueue.getInstance().findTask("tw1004"));
		// Magazine 102 is not subscribed, so its issue 1011 is only flagged: newestMagId is 1013
		// and notifyUpdate is 1.
		OfflineMagSubBean marked = shelf.dao().findMagByFileId("1011");
		assertEquals("1013", marked.newestMagId);
		assertEquals(1, marked.notifyUpdate);
		// The grid is refreshed by hand so it reflects the synced database: the flagged issue
		// shows its red point, and the "悦读生活" cell shows the new issue's subscriptionTime as its
		// state.
		home.refreshBookList();
		assertEquals(View.VISIBLE, cell("风尚志").findViewById(R.id.item_point_iv).getVisibility());
		assertTrue(cells().toString(), cells().toString().contains("悦读生活|" + shelf.dao().findMagByFileId("1004").subscriptionTime));
	}
}
