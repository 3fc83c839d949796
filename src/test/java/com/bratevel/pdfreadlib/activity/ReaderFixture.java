package com.bratevel.pdfreadlib.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import app.reader.ReaderFacade;
import app.reader.model.BarItem;
import app.reader.model.BarType;
import app.util.CacheFiles;
import app.util.DeviceInfo;

import com.android.dooland.AndroidCode;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.view.mupdf.PDFPreviewView;
import com.bratevel.pdfreadlib.view.mupdf.PageView;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A downloaded magazine PDF as the download code leaves it, and the reader opened on it through ReaderFacade. */
public final class ReaderFixture {
	/** the screen drawn by idle() */
	public static Activity reader;

	/** page i is filled with COLORS[i]; page 1 links to page 4 and page 2 to a web page, both at (20,20)-(120,60) in points */
	public static final int[] COLORS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF };
	static final String URL = "http://www.reader.example/";

	public static String download(String magId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// this device's id, as the download code read it when it re-keyed the file
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		File f = new File(app.getExternalFilesDir(null), "mag_" + magId + ".pdf");
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < COLORS.length; i++) {
				PDPage page = new PDPage(new PDRectangle(300, 400));
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.setNonStrokingColor(new Color(COLORS[i], true));
					cs.addRect(0, 0, 300, 400);
					cs.fill();
				}
			}
			link(doc.getPage(1), new PDActionGoTo(), doc.getPage(4));
			PDActionURI uri = new PDActionURI();
			uri.setURI(URL);
			link(doc.getPage(2), uri, null);
			doc.save(f);
		}
		// served under the shared key, re-keyed to this device after the download
		AndroidCode code = AndroidCode.getInstance();
		code.op(f.getPath(), code.gs());
		code.optp(f.getPath(), code.gs(), code.os(DeviceInfo.getUniqueId(app)));
		return f.getPath();
	}

	private static void link(PDPage page, PDAction action, PDPage target) throws Exception {
		PDAnnotationLink link = new PDAnnotationLink();
		link.setRectangle(new PDRectangle(20, 340, 100, 40));
		if (target != null) {
			PDPageFitDestination dest = new PDPageFitDestination();
			dest.setPage(target);
			((PDActionGoTo) action).setDestination(dest);
		}
		link.setAction(action);
		page.getAnnotations().add(link);
	}

	static ActivityController<MuPDFActivity> open(String magId, String path, String newestMagId, boolean hasTuwen) {
		Application app = RuntimeEnvironment.getApplication();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderFacade.openMuPdf(shelf, magId, "悦读生活", path, true, newestMagId, hasTuwen, "101", "10001");
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class, intent).setup();
		reader = c.get();
		return c;
	}

	/** runs the main looper (advancing its clock, drawing a frame) until the condition holds, letting background tasks work */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle(50);
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static PageView page(MuPDFActivity a, int n) {
		return (PageView) a.pageView.getChildAt(n % 3);
	}

	/** the page is the current one, has slid into place and shows its full rendering */
	static boolean shown(MuPDFActivity a, int n) {
		return a.pageView != null && a.pageView.getCurrentPage() == n && page(a, n).getPageBitmapHolder() != null
				&& a.pageView.getScrollX() + a.pageView.getScrollY() == n * (CacheFiles.currentMode == CacheFiles.MODE_SINGLE ? a.pageView.getWidth() : a.pageView.getHeight())
				&& page(a, n).getPageBitmapHolder().getBitmap() != null;
	}

	/** the zoomed page's tiles */
	@SuppressWarnings("unchecked")
	static List<PDFHDPageBean> patches(PageView p) throws Exception {
		Field f = PageView.class.getDeclaredField("patches");
		f.setAccessible(true);
		return (List<PDFHDPageBean>) f.get(p);
	}

	/** what a preview strip item shows */
	static Object tile(View item) throws Exception {
		Field f = PDFPreviewView.class.getDeclaredField("tile");
		f.setAccessible(true);
		return f.get(item.findViewById(R.id.preview));
	}

	static int centerPixel(MuPDFActivity a, int n) {
		Bitmap bm = page(a, n).getPageBitmapHolder().getBitmap();
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
	}

	/** the reader settings the main screen registers: bar type, and whether the 图文 package is downloaded */
	static class Settings implements BarItem {
		final BarType type;
		final boolean tuwenDownloaded;

		Settings(BarType type, boolean tuwenDownloaded) {
			this.type = type;
			this.tuwenDownloaded = tuwenDownloaded;
		}

		public String getLabel() {
			return "bratevelPhone";
		}

		public String getName() {
			return "YOUR_APP_KEY";
		}

		public BarType getType() {
			return type;
		}

		public boolean matches(String id) {
			return tuwenDownloaded;
		}
	}

	static void idle(long ms) {
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (reader != null) {
				// a frame: scrolling views move on when drawn
				reader.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** a finger moving from (x0,y0) to (x1,y1) in steps, then lifted */
	static void swipe(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** taps, one after another within the double-tap time */
	static void tap(View v, float x, float y, int taps) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < taps; i++, t += 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		}
		idle(400);
	}
}
