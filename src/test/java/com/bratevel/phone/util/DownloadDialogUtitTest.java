/*
 * Tests DownloadDialogUtit, the dialog listing offline issues stored through DBHanlderDao, with a
 * temporary folder as storage root and a local server. Before each test the root is pointed at the
 * folder and the cached DBHanlderDao and ContentApi instances are cleared by reflection, so each
 * test gets instances built against this folder and server. One test downloads a listed issue from
 * its row and waits on the database state; the other opens finished parts and checks which reader
 * each starts.
 */
package com.bratevel.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.network2.ContentApi;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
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

import standin.StandInServer;

/** The old bookshelf's download dialog: an issue not yet downloaded is fetched from the server through FileDownManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogUtitTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		// External storage is reported as mounted before rootPath is moved to the temporary
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStorage.rootPath = storage.getRoot().getPath();
		for (Class<?> c : new Class<?>[] { DBHanlderDao.class, ContentApi.class }) {
			// The static fields dao and instance hold the cached instances; setting them to null
			// makes the next getInstance build new ones.
			Field f = c.getDeclaredField(c == DBHanlderDao.class ? "dao" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void downloadsListedIssue() throws Exception {
		// The download details of 1001 come from the server, so fileSize and URL match what it
		// serves; the test then fills the fields the list shows and marks it not downloaded with
		// state -1.
		OfflineMagSubBean row = ContentApi.getInstance(app).getMagazineDownload("1001").omsbean;
		row.fileId = "1001";
		row.title = "悦读生活";
		row.issue = "2024年第1期";
		row.fileType = 1;
		row.state = -1;
		row.superId = "101";
		row.folderId = "101";
		row.path = AppStorage.getMagazineDataPath("1001");
		DBHanlderDao dao = DBHanlderDao.getInstance(app);
		dao.saveOfflineMagSubBean(row);

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new DownloadDialogUtit(a).showDownloadDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.lv_download_book_list);
		// A fixed 480×800 measure and layout make the ListView create its children, so
		// getChildAt(0) returns the row.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		assertEquals(1, lv.getAdapter().getCount());
		View item = lv.getChildAt(0);
		// The row title joins title and issue with a space.
		assertEquals("悦读生活 2024年第1期", ((TextView) item.findViewById(R.id.list_offline_item_title_tv)).getText().toString());

		item.findViewById(R.id.list_offline_item_down_read_sub_tv).performClick();
		// Polls up to 500 times 10 ms for the record's state to reach 2, idling the main looper so
		// callbacks run.
		for (int i = 0; i < 500 && dao.getOffmagzineById("1001").state != 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, dao.getOffmagzineById("1001").state);
		// The file written at the row's path must be exactly fileSize bytes long.
		assertEquals(row.fileSize, new File(row.path).length());
		shadowOf(Looper.getMainLooper()).idle();
		// After another idle the finished issue leaves the list while the dialog stays open.
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(dialog.isShowing());
	}

	/** a finished part's 阅读 opens it: the PDF in the older MuPDF reader, the 图文 part in the article reader */
	@Test
	public void finishedPartsOpenTheirReaders() throws Exception {
		DBHanlderDao dao = DBHanlderDao.getInstance(app);
		for (String id : new String[] { "1001", "1002" }) {
			OfflineMagSubBean row = new OfflineMagSubBean();
			row.fileId = id;
			row.title = "悦读生活";
			row.superId = "101";
			row.path = AppStorage.getMagazineDataPath(id);
			row.twRead = 1;
			// Issue 1001 has its PDF finished (state 2) and its 图文 not downloaded; 1002 is the
			// other way round.
			row.state = id.equals("1001") ? 2 : -1;
			row.state_tuwen = id.equals("1001") ? -1 : 2;
			dao.saveOfflineMagSubBean(row);
		}
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new DownloadDialogUtit(a).showDownloadDialog();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_download_book_list);
		for (int i = 0; i < 2; i++) {
			// Rows are built straight from the adapter, and each row's PDF or 图文 part is chosen by
			// whether the row is issue 1001.
			View item = lv.getAdapter().getView(i, null, lv);
			boolean pdf = "1001".equals(((OfflineMagSubBean) lv.getAdapter().getItem(i)).fileId);
			item.findViewById(pdf ? R.id.list_offline_down_pdf_rl : R.id.list_offline_down_tw_rl)
					.findViewById(R.id.list_offline_item_down_read_sub_tv).performClick();
			android.content.Intent reader = shadowOf(a).getNextStartedActivity();
			assertEquals(pdf ? com.bratevel.reader.mupdf.activity.MuPDFActivity.class.getName()
					: com.bratevel.phone.activity.NewReaderActivity.class.getName(), reader.getComponent().getClassName());
			// The PDF opens MuPDFActivity with the file path, and the 图文 part opens
			// NewReaderActivity with the issue id as magId.
			assertEquals(pdf ? AppStorage.getMagazineDataPath("1001") : "1002", reader.getStringExtra(pdf ? "path" : "magId"));
		}
	}
}
