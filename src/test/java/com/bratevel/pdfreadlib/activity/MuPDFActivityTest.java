/*
 * Robolectric tests of MuPDFActivity on a 600×900 px screen (600×900 dp at mdpi). ReaderFixture
 * helpers download an encrypted issue, open it through ReaderFacade, swipe, tap and wait until a
 * given page is shown. The tests cover reopening at the saved page and rejecting a broken file,
 * page turns, zoom tiles, scroll and display modes with rotation, and link taps. They also cover
 * bookmarks with notes, the thumbnail strip and seek bar, the article button, and what is saved
 * and reported on leaving. Every test uses its own issue ids, so DBHanlderDao and FlagPrefs
 * records never overlap between tests.
 */
package com.bratevel.pdfreadlib.activity;

import static com.bratevel.pdfreadlib.activity.ReaderFixture.COLORS;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.centerPixel;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.download;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.open;
import static com.bratevel.pdfreadlib.activity.ReaderFixture.page;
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
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.ReaderFacade;
import app.reader.model.BarType;
import app.util.CacheFiles;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.view.mupdf.FlagPrefs;
import com.bratevel.pdfreadlib.view.mupdf.PageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		// Pages are zero-based, so saving 3 reopens on the fourth page, whose fill colour is
		// COLORS[3].
		DBHanlderDao.getInstance(app).savePdfCurrentPage("7101", 3);
		MuPDFActivity a = open("7101", path, null, false).get();
		waitFor(() -> shown(a, 3));
		// The centre pixel shows the page was really rendered from the file, not just that the
		// index moved.
		assertEquals(COLORS[3], centerPixel(a, 3));
		// The flag is false while the file is open; the leaving test shows it is true after exit.
		assertFalse(FlagPrefs.getFlag(app, "7101"));

		// an unreadable file
		File bad = new File(app.getExternalFilesDir(null), "mag_7102.pdf");
		Files.write(bad.toPath(), "not a pdf".getBytes("UTF-8"));
		// Plain text is not a PDF, so the reader finishes itself and shows the cannot-open toast.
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
	public void pagesSwipeTapZoomScrollDirectionDoublePageAndRotation() throws Exception {
		ActivityController<MuPDFActivity> c = open("7201", download("7201"), null, false);
		MuPDFActivity a = c.get();
		waitFor(() -> shown(a, 0));
		// A swipe from x 500 to 100 turns to the next page; the reverse swipe turns back.
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		waitFor(() -> shown(a, 1));
		assertEquals(COLORS[1], centerPixel(a, 1));
		ReaderFixture.swipe(a.pageView, 100, 400, 500, 400);
		waitFor(() -> shown(a, 0));
		// Single taps near the right edge (x 580 of 600) go forward; taps near the left edge (x
		// 20) go back.
		ReaderFixture.tap(a.pageView, 580, 400, 1);
		waitFor(() -> shown(a, 1));
		ReaderFixture.tap(a.pageView, 20, 400, 1);
		waitFor(() -> shown(a, 0));

		// double tap zooms in; the visible part is then drawn as sharp tiles
		ReaderFixture.tap(a.pageView, 300, 400, 2);
		// The zoom must go past 1.5; the tiles are polled because they appear after the zoom.
		PageView p = ReaderFixture.page(a, 0);
		assertTrue(p.isZoomed() && p.getZoom() > 1.5f);
		waitFor(() -> ReaderFixture.patches(p) != null);
		// Each tile is sampled at (1, 1) and must carry page 0's colour; this zoom gives four
		// tiles.
		for (PDFHDPageBean tile : ReaderFixture.patches(p)) {
			assertEquals(COLORS[0], tile.getHdbmp().getPixel(1, 1));
		}
		assertEquals(4, ReaderFixture.patches(p).size());
		// A second double tap returns to the unzoomed page.
		ReaderFixture.tap(a.pageView, 300, 400, 2);
		assertFalse(p.isZoomed());

		// vertical scrolling
		a.findViewById(R.id.next_button).performClick();
		assertEquals(CacheFiles.MODE_DOUBLE, CacheFiles.currentMode);
		ReaderFixture.swipe(a.pageView, 300, 800, 300, 100);
		waitFor(() -> shown(a, 1));
		a.findViewById(R.id.next_button).performClick();

		// landscape: two pages side by side once the page mode says so
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange passes the new landscape configuration to the running activity.
		c.configurationChange(app.getResources().getConfiguration());
		// After the page_mode click, the core shows two pages per view while countPages reports 4.
		a.findViewById(R.id.page_mode).performClick();
		assertEquals(2, a.core.getDisplayPages());
		assertEquals(4, a.core.countPages());
		// A spread wider than 600 px has page 1's colour at the quarter point and page 2's at the
		// three-quarter point, so shown index 1 is pages 1 and 2 side by side.
		waitFor(() -> shown(a, 1) && ReaderFixture.page(a, 1).getPageBitmapHolder().getBitmap().getWidth() > 600);
		Bitmap spread = ReaderFixture.page(a, 1).getPageBitmapHolder().getBitmap();
		assertEquals(COLORS[1], spread.getPixel(spread.getWidth() / 4, spread.getHeight() / 2));
		assertEquals(COLORS[2], spread.getPixel(spread.getWidth() * 3 / 4, spread.getHeight() / 2));
		// In portrait again, the core goes back to one page per view and page 1 stays shown.
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange(app.getResources().getConfiguration());
		assertEquals(1, a.core.getDisplayPages());
		waitFor(() -> shown(a, 1));
	}

	@Test
	public void tappedLinksJumpToTheirPageOrOpenTheWebPage() throws Exception {
		MuPDFActivity a = open("7301", download("7301"), null, false).get();
		waitFor(() -> shown(a, 0));
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		// Page 1's link sits near (140, 80) in page coordinates; subtracting scrollY turns that
		// into a tap point on screen. The wait also covers the links loading after the page
		// appears.
		waitFor(() -> shown(a, 1) && page(a, 1).findLinkAt(140, 80 - page(a, 1).getScrollY()) != null);
		ReaderFixture.tap(a.pageView, 140, 80 - page(a, 1).getScrollY(), 1);
		// That link is internal and jumps to page 4.
		waitFor(() -> shown(a, 4));

		ReaderFixture.swipe(a.pageView, 100, 400, 500, 400);
		waitFor(() -> shown(a, 3));
		ReaderFixture.swipe(a.pageView, 100, 400, 500, 400);
		// Two swipes back reach page 2, where a link at the same spot is tapped.
		waitFor(() -> shown(a, 2) && page(a, 2).findLinkAt(140, 80 - page(a, 2).getScrollY()) != null);
		ReaderFixture.tap(a.pageView, 140, 80 - page(a, 2).getScrollY(), 1);
		// This link starts an ACTION_VIEW intent for ReaderFixture.URL instead of turning the
		// page.
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(ReaderFixture.URL, web.getDataString());
	}

	@Test
	public void bookmarksAddListWithThumbnailsJumpNoteAndRemove() throws Exception {
		MuPDFActivity a = open("7401", download("7401"), null, false).get();
		waitFor(() -> shown(a, 0));
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		waitFor(() -> shown(a, 1));
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		waitFor(() -> shown(a, 2));
		a.findViewById(R.id.bookmark_button).performClick();
		DBHanlderDao db = DBHanlderDao.getInstance(app);
		// The DAO stores the zero-based index 2 for the bookmarked page.
		assertTrue(db.findPdfBookmarkRecord("7401", 2));

		ReaderFixture.swipe(a.pageView, 100, 400, 500, 400);
		waitFor(() -> shown(a, 1));
		// The menu is opened from page 1, so tapping the row below is a real jump to page 2.
		a.findViewById(R.id.menu_button).performClick();
		assertEquals(View.VISIBLE, a.hintLayout.getVisibility());
		// The single row counts as ready only once its thumbnail drawable is set, which happens
		// after the list appears.
		waitFor(() -> a.markList.getChildCount() == 1 && ((ImageView) a.markList.getChildAt(0).findViewById(R.id.mark_thumb)).getDrawable() != null);
		View row = a.markList.getChildAt(0);
		// Index 2 is labelled "第3页" (one-based); a row with no note shows the placeholder text.
		assertEquals("第3页", ((TextView) row.findViewById(R.id.mark_label)).getText().toString());
		assertEquals("点击添加备注", ((TextView) row.findViewById(R.id.mark_note)).getText().toString());
		row.findViewById(R.id.mark_label).performClick();
		waitFor(() -> shown(a, 2));

		// Tapping the note opens an input dialog, and its ok button saves the text to that
		// bookmark's row.
		row.findViewById(R.id.mark_note).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input)).setText("好文章");
		input.findViewById(R.id.ok).performClick();
		assertEquals("好文章", db.getDdfBookmarkList("7401").get(0).note);

		// On the bookmarked page, the same button removes the bookmark.
		a.findViewById(R.id.bookmark_button).performClick();
		assertFalse(db.findPdfBookmarkRecord("7401", 2));
	}

	@Test
	public void previewStripAndSeekBarShowThumbnailsAndJump() throws Exception {
		// The preview-bar setting is in place before opening.
		ReaderFacade.setSettings(app, new ReaderFixture.Settings(BarType.Previewbar, false));
		MuPDFActivity a = open("7501", download("7501"), null, false).get();
		waitFor(() -> shown(a, 0));
		// A single tap at the page middle (300, 450) shows the control bars.
		ReaderFixture.tap(a.pageView, 300, 450, 1);
		// Rows are recycled, so position 3 is the child at index 3 minus the first visible
		// position; the wait ends once its thumbnail has loaded.
		waitFor(() -> a.thumbView.getLastVisiblePosition() >= 3 && ReaderFixture.tile(a.thumbView.getChildAt(3 - a.thumbView.getFirstVisiblePosition())) != null);
		View thumb = a.thumbView.getChildAt(3 - a.thumbView.getFirstVisiblePosition());
		ReaderFixture.tap(a.thumbView, thumb.getLeft() + 5, thumb.getTop() + 5, 1);
		waitFor(() -> shown(a, 3));

		ReaderFacade.setSettings(app, new ReaderFixture.Settings(BarType.Seekbar, false));
		try {
			MuPDFActivity s = open("7502", download("7502"), null, false).get();
			waitFor(() -> shown(s, 0));
			ReaderFixture.tap(s.pageView, 300, 450, 1);
			// The thumbnails sit in the first child of the seek bar's second child; six items are
			// expected, with the last one loaded.
			ViewGroup strip = (ViewGroup) ((ViewGroup) s.seekBar.getChildAt(1)).getChildAt(0);
			waitFor(() -> strip.getChildCount() == 6 && ((ImageView) strip.getChildAt(5)).getDrawable() != null);
			View item = strip.getChildAt(4);
			// Item 4's centre plus the strip's left edge gives an x in seek-bar coordinates, and y
			// 40 falls inside the bar; the tap jumps to page 4.
			ReaderFixture.tap(s.seekBar, strip.getLeft() + item.getLeft() + item.getWidth() / 2, 40, 1);
			waitFor(() -> shown(s, 4));
		} finally {
			// Reset in finally, so later tests do not inherit the seek bar.
			ReaderFacade.setSettings(app, null);
		}
	}

	@Test
	public void tuwenButtonOpensTheArticleReaderWhenDownloadedElseTheDetail() throws Exception {
		MuPDFActivity a = open("7601", download("7601"), null, true).get();
		waitFor(() -> a.pageView != null);
		View tuwen = a.findViewById(R.id.tuwen);
		assertEquals(View.VISIBLE, tuwen.getVisibility());
		// With the settings cleared, the click starts PushFActivity with id 7601.
		tuwen.performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("com.bratevel.phone.activity.PushFActivity", detail.getComponent().getClassName());
		assertEquals("7601", detail.getStringExtra("id"));
		// With the second Settings argument set to true, the same click starts NewReaderActivity
		// with magId 7601 and flag 3.
		ReaderFacade.setSettings(app, new ReaderFixture.Settings(BarType.Previewbar, true));
		try {
			tuwen.performClick();
		} finally {
			ReaderFacade.setSettings(app, null);
		}
		Intent reader = shadowOf(app).getNextStartedActivity();
		assertEquals("com.bratevel.phone.activity.NewReaderActivity", reader.getComponent().getClassName());
		assertEquals("7601", reader.getStringExtra("magId"));
		assertEquals(3, reader.getIntExtra("flag", 0));
	}

	@Test
	public void leavingSavesPageAndProgressAndReEncrypts() throws Exception {
		// The server collects the analytics event sent when the reader is left.
		standin.StandInServer server = standin.StandInServer.start();
		String path = download("7701");
		// The file's bytes before opening; after leaving, the file must match them exactly.
		byte[] encrypted = Files.readAllBytes(Paths.get(path));
		MuPDFActivity a = open("7701", path, null, false).get();
		waitFor(() -> shown(a, 0));
		ReaderFixture.swipe(a.pageView, 500, 400, 100, 400);
		waitFor(() -> shown(a, 1));
		// The back key finishes the reader, which then has saved page index 1 and a page scale of
		// 33 ± 0.5.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(1, DBHanlderDao.getInstance(app).getPdfCurrentPage("7701"));
		assertEquals(33f, ReaderFacade.getPageScale(app, "7701"), 0.5f);
		assertArrayEquals(encrypted, Files.readAllBytes(Paths.get(path)));
		assertTrue(FlagPrefs.getFlag(app, "7701"));
		// 阅读时长（秒）上报给统计服务器
		waitFor(() -> String.join("\n", server.analyticsEvents()).matches("(?s).*magazineReadDuration.*"));
		String event = String.join("\n", server.analyticsEvents());
		assertTrue(event, event.contains("\"id\":\"7701\"") && event.matches("(?s).*\"duration\":\"[0-9]{1,2}\".*"));
		server.stop();
	}
}
