/*
 * Opens MuPDFActivity on a magazine PDF obtained through ReaderFixture.download, with an
 * offline-magazine row stored in the database and page 2 saved in preferences. The test waits
 * until the view group shows page 2 with its bitmap drawn, then checks the page colour and the
 * title bar. It then presses Back and checks what leaving saves: the page, the progress percent,
 * the database read progress and the decode flag. It also checks that the file no longer starts
 * with the PDF header.
 */
package com.bratevel.reader.mupdf.activity;

import static com.bratevel.pdfreadlib.activity.ReaderFixture.COLORS;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.download;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.pdfreadlib.activity.ReaderFixture;
import com.bratevel.pdfreadlib.view.mupdf.PageView;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.view.mupdf.PDFPreferencesData;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The older MuPDF reader started by the old bookshelf with its extras, on a magazine PDF encrypted as a download leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp-mdpi")
public class MuPDFActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshDb() throws Exception {
		// The reader is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sets DBHanlderDao's private static dao field to null by reflection, so no instance from
		// an earlier test is carried into this one.
		Field f = DBHanlderDao.class.getDeclaredField("dao");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void opensAtSavedPageAndSavesProgressOnLeaving() throws Exception {
		// download returns the local path of file 8101 in the form a download leaves it.
		String path = download("8101");
		OfflineMagSubBean row = new OfflineMagSubBean();
		row.fileId = "8101";
		row.fileType = 1;
		row.state = 2;
		row.title = "悦读生活";
		row.folderId = "101";
		row.superId = "101";
		row.newestMagId = "8101";
		DBHanlderDao.getInstance(app).saveOfflineMagSubBean(row);
		// The saved page the reader is expected to open at; the wait below checks that
		// getCurrentPage reaches 2.
		PDFPreferencesData.savePageByMId(app, "8101", 2);

		Intent intent = new Intent(app, MuPDFActivity.class).putExtra("path", path).putExtra("magId", "8101")
				.putExtra("title", "悦读生活").putExtra("url", "http://files.reader.example/cover/8101.jpg");
		MuPDFActivity a = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		ReaderFixture.reader = a;
		// waitFor polls until three conditions hold: the view group exists, it is on page 2, and
		// the PageView holding page 2 has a bitmap.
		waitFor(() -> a.viewgroup != null && a.viewgroup.getCurrentPage() == 2 && page(a, 2) != null);
		Bitmap bm = page(a, 2);
		// The centre pixel of that bitmap is compared with COLORS[2] from ReaderFixture.
		assertEquals(COLORS[2], bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2));
		assertEquals("悦读生活", ((android.widget.TextView) a.findViewById(com.bratevel.mobilefordooland.reader.R.id.title)).getText().toString());

		// back: page and progress kept, the file encrypted again
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(2, PDFPreferencesData.getPageByMId(app, "8101"));
		assertEquals(33, (int) PDFPreferencesData.getCurrentProgress(app, "8101"));
		assertEquals(50, DBHanlderDao.getInstance(app).getOffmagzineById("8101").readProgress_tuwen);
		assertTrue(PDFPreferencesData.getDecodeById(app, "8101"));
		// ISO-8859-1 maps each byte to exactly one char, so the first four bytes compare exactly
		// with the PDF header.
		assertFalse(new String(Files.readAllBytes(Paths.get(path)), "ISO-8859-1").startsWith("%PDF"));
	}

	/**
	 * Returns the bitmap of the PageView in slot n modulo 3, or null while that view holds none.
	 */
	private static Bitmap page(MuPDFActivity a, int n) {
		PageView v = (PageView) a.viewgroup.getChildAt(n % 3);
		return v.getPageBitmapHolder() == null ? null : v.getPageBitmapHolder().getBitmap();
	}
}
