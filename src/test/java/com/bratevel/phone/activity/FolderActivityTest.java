/*
 * Builds a shelf where two issues sit in a user folder "f1", opens that folder through
 * Navigator.openFolder and runs FolderActivity from the captured intent. The test checks that the
 * grid shows both issues and that tapping the name opens the edit layout. It then checks that the
 * ensure button saves the new name to both the label and the database, and that dragging an issue
 * out of the grid returns it to the shelf and finishes the activity. Destroying the activity must
 * leave DownloadQueue's listener list the size it was before the activity was built.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.download.DownloadQueue;
import app.download.ShelfFixture;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.view.BookselfGridView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** a folder's issues, renaming it, dragging an issue out of it. */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();

	@Test
	public void folderShowsItsIssuesRenamesAndMovesOneOut() throws Exception {
		shelf.addIssue("1002", "101", "悦读生活");
		shelf.addIssue("1011", "102", "风尚志");
		OfflineMagSubBean folder = new OfflineMagSubBean();
		folder.folderName = "未命名";
		folder.folderId = "f1";
		// The folder row carries type 1; an issue moved out of the folder ends with type 0.
		folder.folderType = 1;
		shelf.dao().saveMag(folder);
		// Both issues are put into "f1" under the name 未命名 with type 1, so the folder opens with
		// exactly two items.
		shelf.dao().updateFolderByFile("1002", "未命名", "f1", 1);
		shelf.dao().updateFolderByFile("1011", "未命名", "f1", 1);

		// the shelf opens it through the Navigator
		android.app.Activity shelfScreen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		Navigator.openFolder(shelfScreen, folder, null);
		Intent intent = Shadows.shadowOf(shelfScreen).getNextStartedActivity();
		// The listener list is read by reflection before the activity exists, as a baseline for
		// the check after destroy.
		List<?> listeners = (List<?>) ReflectionHelpers.getField(DownloadQueue.getInstance(), "listeners");
		int listening = listeners.size();
		ActivityController<FolderActivity> controller = Robolectric.buildActivity(FolderActivity.class, intent).setup();
		FolderActivity activity = controller.get();
		BookselfGridView grid = (BookselfGridView) activity.findViewById(R.id.at_folder_gv);
		assertEquals(2, grid.getAdapter().getCount());

		TextView name = (TextView) activity.findViewById(R.id.at_folder_name_tv);
		name.performClick();
		assertEquals(View.VISIBLE, activity.editLayout.getVisibility());
		((EditText) activity.findViewById(R.id.at_folder_name_et)).setText("旅行");
		activity.findViewById(R.id.at_ensure_btn).performClick();
		assertEquals("旅行", name.getText().toString());
		// The new name is read back from an issue row, not only from the label, so the rename must
		// reach the database.
		assertEquals("旅行", shelf.dao().findMagByFileId("1011").folderName);

		// long press an issue and drop it above the grid: it goes back to its magazine on the shelf
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		View cell = grid.getChildAt(0);
		String fileId = ((OfflineMagSubBean) grid.getAdapter().getItem(0)).fileId;
		// The press lands in the centre of the first cell, which holds the adapter's item 0.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper 700 ms with the finger down lets the long press fire before
		// the finger moves.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		// y=-300 lies above the grid, and the finger is released there.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, -300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, -300, 0));
		OfflineMagSubBean out = shelf.dao().findMagByFileId(fileId);
		// After the drop, the issue's folderId equals its superId and its folder type is back to
		// 0.
		assertEquals(out.superId, out.folderId);
		assertEquals(0, out.folderType);
		assertTrue(activity.isFinishing());
		// closed, it no longer listens to the downloads
		controller.pause().stop().destroy();
		assertEquals(listening, listeners.size());
	}
}
