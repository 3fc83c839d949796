package com.bratevel.pdfreadlib.activity;

import static com.bratevel.pdfreadlib.activity.ReaderFixture.COLORS;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.centerPixel;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.download;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.open;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.shown;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import app.reader.ReaderFacade;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.view.mupdf.FlagPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PDF reader on a downloaded, encrypted magazine, opened through ReaderFacade.openMuPdf. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h900dp-mdpi")
public class MuPDFActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void opensDecryptedAtLastReadPage() throws Exception {
		String path = download("7101");
		DBHanlderDao.getInstance(app).savePdfCurrentPage("7101", 3);
		MuPDFActivity a = open("7101", path, null, false).get();
		waitFor(() -> shown(a, 3));
		assertEquals(COLORS[3], centerPixel(a, 3));
		assertFalse(FlagPrefs.getFlag(app, "7101"));

		// an unreadable file
		File bad = new File(app.getExternalFilesDir(null), "mag_7102.pdf");
		Files.write(bad.toPath(), "not a pdf".getBytes("UTF-8"));
		MuPDFActivity b = open("7102", bad.getPath(), null, false).get();
		waitFor(b::isFinishing);
		assertEquals("文件无法打开，删除后重新下载！", ShadowToast.getTextOfLatestToast());

		// a newer issue is out: its detail opens from the notice
		open("7103", download("7103"), "1004", false);
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.ok_button).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("com.bratevel.phone.activity.PushFActivity", detail.getComponent().getClassName());
		assertEquals("1004", detail.getStringExtra("id"));
		assertEquals(0, detail.getIntExtra("flag", -1));
	}

	@Test
	public void leavingSavesPageAndProgressAndReEncrypts() throws Exception {
		String path = download("7701");
		byte[] encrypted = Files.readAllBytes(Paths.get(path));
		MuPDFActivity a = open("7701", path, null, false).get();
		waitFor(() -> shown(a, 0));
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		waitFor(() -> shown(a, 1));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(1, DBHanlderDao.getInstance(app).getPdfCurrentPage("7701"));
		assertEquals(33f, ReaderFacade.getPageScale(app, "7701"), 0.5f);
		assertArrayEquals(encrypted, Files.readAllBytes(Paths.get(path)));
		assertTrue(FlagPrefs.getFlag(app, "7701"));
	}
}
