/*
 * Runs the old bookshelf pages (folder manager, folder contents and local search) inside a bare
 * FragmentActivity, with a fresh database and storage folder for each test. The helpers seed data
 * through DBHanlderDao: mag saves a downloaded issue and creates its file, and folder saves a
 * folder and moves issues into it. host attaches a page, and idle drains the main looper while
 * background work finishes. row lays a list out so its child views exist, and menu and confirm
 * drive the swipe buttons and the confirmation dialog. Assertions then read back both the
 * on-screen adapters and the database.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old bookshelf pages (folder manager, folder contents, local search), hosted as their container would. */
@RunWith(RobolectricTestRunner.class)
public class OldBookshelfTest {
	/**
	 * Creates a new empty folder before each test and deletes it afterwards, so files written
	 * under it never carry over between tests.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private DBHanlderDao dao;
	/**
	 * Filled by the folder manager's showOfflineInFolder override with the folder name and then
	 * its id; it stays null until that override runs.
	 */
	private String[] opened;

	@Before
	public void shelf() throws Exception {
		// Reports external storage as mounted to the Robolectric environment before any storage
		// path is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStorage.rootPath = storage.getRoot().getPath();
		// Sets the private static field dao of DBHanlderDao to null through reflection before
		// getInstance runs, so any instance that field still holds from an earlier test is
		// dropped.
		Field f = DBHanlderDao.class.getDeclaredField("dao");
		f.setAccessible(true);
		f.set(null, null);
		dao = DBHanlderDao.getInstance(app);
	}

	/** a downloaded issue of brand 101, with its pdf on disk */
	private OfflineMagSubBean mag(String id, String title) throws Exception {
		OfflineMagSubBean m = new OfflineMagSubBean();
		m.fileId = id;
		m.title = title;
		m.issue = "2024年第1期";
		m.superId = "101";
		// folderId starts equal to superId; the folder manager test expects it to return to "101"
		// once the folder holding the issue is deleted.
		m.folderId = "101";
		m.folderName = title;
		m.fileType = 1;
		// State 2 is the value the store detail tests wait for once a download has finished.
		m.state = 2;
		m.newestMagId = id;
		m.readTime = "" + System.currentTimeMillis();
		m.path = AppStorage.getMagazineDataPath(id);
		AppStorage.ensureParentDirs(m.path);
		// An empty file is enough here; the contents test only checks that the file disappears
		// when its row is deleted.
		new File(m.path).createNewFile();
		dao.saveOfflineMagSubBean(m);
		return m;
	}

	private FolderBean folder(String name, String... fileIds) {
		FolderBean bean = new FolderBean();
		bean.setName(name);
		dao.saveFolderBean(bean);
		// The id of the saved folder is read back by scanning every folder; when several share the
		// name, the last one listed wins.
		FolderBean made = null;
		for (FolderBean f : dao.getFolderBeans()) {
			made = name.equals(f.getName()) ? f : made;
		}
		for (String id : fileIds) {
			// Moves each listed issue into the folder by the name and id read back above. If no
			// folder matched, made is null and this call throws a NullPointerException, while a
			// call with no ids just returns null.
			dao.updateMagFolderByFileId(id, name, "" + made.get_id(), 1);
		}
		return made;
	}

	private FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the add transaction now, so the fragment's view exists when host returns instead of
		// on a later looper turn.
		a.getSupportFragmentManager().executePendingTransactions();
		idle();
		return a;
	}

	private static void idle() {
		// Fifty rounds of idling the main looper, with a 5 ms sleep each, take at least a quarter
		// of a second. This gives background threads time to post results, which the next round
		// then runs; an interrupt ends the loop early.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static View row(ListView lv, int position) {
		// A ListView creates row views only during layout, so it is measured and laid out at 480
		// by 800 pixels first; a row outside that area is not a child and comes back as null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// Children are indexed from the first visible row, so the position is shifted by
		// getFirstVisiblePosition.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** the swipe menu button of a list row (0 move, 1 delete) */
	private static void menu(ListView lv, int position, int index) {
		((ViewGroup) ((ViewGroup) row(lv, position)).getChildAt(1)).getChildAt(index).performClick();
	}

	private static void confirm() {
		// Accepts the most recently shown dialog and then idles, so the work the confirmation
		// starts can finish before the assertions.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		idle();
	}

	@Test
	public void folderManagerOpensAndDeletesFolders() throws Exception {
		mag("1001", "悦读生活");
		FolderBean kept = folder("收藏", "1001");
		// The navigation methods are overridden so the page stays in this bare host; only opening
		// a folder is recorded, into opened.
		FolderFragment page = new FolderFragment() {
			@Override
			public void goBack() {
			}

			@Override
			public void showOfflineInFolder(String folderName, int folderId, int rank) {
				opened = new String[] { folderName, "" + folderId };
			}

			@Override
			public void showSearchFragment(String key) {
			}
		};
		host(page);
		View cell = page.adapter.getView(0, null, null);
		assertEquals("收藏", ((TextView) cell.findViewById(R.id.name_tv)).getText().toString());
		// One issue was moved into the folder, so the count cell reads 共1本.
		assertEquals("共1本", ((TextView) cell.findViewById(R.id.count_tv)).getText().toString());
		cell.findViewById(R.id.bottom_item_parant).performClick();
		assertEquals("收藏", opened[0]);
		assertEquals("" + kept.get_id(), opened[1]);

		// edit: select the folder, delete it; its magazine goes back to its own series
		page.adapter.doEdit(true);
		// In edit mode each cell shows a delete mark. Clicking it and then the bottom popup's
		// delete entry brings up the dialog that confirm accepts.
		page.adapter.getView(0, null, null).findViewById(R.id.delete_iv).performClick();
		page.botomDeletePW.getContentView().findViewById(R.id.delete_folder_tv).performClick();
		confirm();
		assertTrue(dao.getFolderBeans().isEmpty());
		assertEquals("101", dao.getOffmagzineById("1001").folderId);
		assertEquals(0, page.adapter.getCount());
	}

	@Test
	public void folderContentsListsDeletesAndMoves() throws Exception {
		OfflineMagSubBean first = mag("1001", "悦读生活");
		mag("1002", "悦读生活");
		// Both issues share brand 101 and the same title, and both start in this folder.
		FolderBean from = folder("收藏", "1001", "1002");
		FolderBean to = folder("其他");
		OfflineInFolerFragment page = new OfflineInFolerFragment() {
			@Override
			public void goBack() {
			}

			@Override
			public void showSearchFragment(String keyWord) {
			}
		};
		Bundle args = new Bundle();
		args.putInt("folderId", from.get_id());
		args.putString("title", "收藏");
		page.setArguments(args);
		host(page);
		ListView lv = (ListView) page.getView().findViewById(R.id.infile_subcription_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("收藏", ((TextView) page.getView().findViewById(R.id.infile_title_folder_tv)).getText().toString());

		// swipe "delete" on a row: record and file gone
		menu(lv, 0, 1);
		confirm();
		// The test does not fix the row order, so whichever id no longer has a record is taken as
		// the deleted one.
		String deleted = dao.getOffmagzineById("1001") == null ? "1001" : "1002";
		assertNull(dao.getOffmagzineById(deleted));
		assertFalse(new File(AppStorage.getMagazineDataPath(deleted)).exists());
		assertEquals(1, page.adapter.getCount());

		// swipe "move" on the other one, into the folder "其他"
		menu(lv, 0, 0);
		ListView folders = (ListView) page.moveDialog.findViewById(R.id.move_lv);
		// The move dialog lists both folders, so the target row is found by its name text rather
		// than by position.
		assertEquals(2, folders.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View f = row(folders, i);
			if ("其他".equals(((TextView) f.findViewById(R.id.name_tv)).getText().toString())) {
				f.performClick();
			}
		}
		idle();
		assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
		String left = "1001".equals(deleted) ? "1002" : "1001";
		assertEquals("" + to.get_id(), dao.getOffmagzineById(left).folderId);
		// The moved issue leaves this folder, so the list is now empty.
		assertEquals(0, page.adapter.getCount());
		// Both issues carry the same title, so this checks that the title survives the move
		// whichever issue remained.
		assertEquals(first.title, dao.getOffmagzineById(left).title);
	}

	@Test
	public void localSearchFindsByTitleAndKeepsHistory() throws Exception {
		mag("1001", "悦读生活");
		mag("2001", "时尚先锋");
		FolderBean to = folder("收藏");
		SearchLocalFragment page = new SearchLocalFragment() {
			@Override
			public void goBack() {
			}
		};
		Bundle args = new Bundle();
		// Only the first issue's title contains the key, so the result list has one row; the key
		// is also stored as the newest history entry of type 0.
		args.putString("key", "悦读");
		page.setArguments(args);
		host(page);
		ListView lv = (ListView) page.getView().findViewById(R.id.search_local_lv);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("悦读", dao.getHistorySearch(0).get(0).content);

		// a downloaded issue opens in the older MuPDF reader with its extras
		row(lv, 0).findViewById(R.id.ybLayout).performClick();
		android.content.Intent reader = shadowOf(app).getNextStartedActivity();
		// The started activity is checked by its class name as a string, not by a class reference.
		assertEquals("com.bratevel.reader.mupdf.activity.MuPDFActivity", reader.getComponent().getClassName());
		assertEquals(AppStorage.getMagazineDataPath("1001"), reader.getStringExtra("path"));
		assertEquals("1001", reader.getStringExtra("magId"));

		menu(lv, 0, 0);
		// "收藏" is the only folder, so the first row of the move dialog's list is that folder.
		row((ListView) page.moveDialog.findViewById(R.id.move_folder_lv), 0).performClick();
		idle();
		assertEquals("" + to.get_id(), dao.getOffmagzineById("1001").folderId);
		assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
	}
}
