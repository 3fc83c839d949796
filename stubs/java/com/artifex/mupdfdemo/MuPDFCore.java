/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFCore (the MuPDF Android demo with its "double page" patch,
 * a native libmupdf that can't be had here). It hands the work on to Apache PDFBox 2.0: page count and sizes,
 * rendering a page or a patch of it into an android.graphics.Bitmap (PDFBox draws into a java.awt image whose
 * pixels are copied in with setPixels), links. Pages: with 2 display pages, page 0 is the cover alone and page k
 * shows the single pages 2k-1 and 2k side by side. Calls from several tasks are serialised.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

public class MuPDFCore {
	static {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
	}

	public class Cookie {
	}

	private final File file;
	private PDDocument doc;
	private PDFRenderer renderer;
	private int displayPages = 1;

	public MuPDFCore(String path) throws Exception {
		this(path, "");
	}

	/** opens a PDF with a password */
	public MuPDFCore(String path, String key) throws Exception {
		file = new File(path);
		doc = PDDocument.load(file, key);
		if (doc.getNumberOfPages() == 0) {
			doc.close();
			throw new Exception("no pages: " + path);
		}
		renderer = new PDFRenderer(doc);
	}

	public synchronized int countSinglePages() {
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	public synchronized int countPages() {
		int n = countSinglePages();
		return displayPages == 1 ? n : n / 2 + 1;
	}

	public synchronized int getDisplayPages() {
		return displayPages;
	}

	public synchronized void setDisplayPages(int pages) {
		displayPages = pages;
	}

	public String getFileDirectory() {
		return file.getParent();
	}

	public Cookie getCookie() {
		return new Cookie();
	}

	public synchronized void onDestroy() {
		try {
			if (doc != null) {
				doc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doc = null;
	}

	/** the single pages shown on a display page */
	private int[] singles(int page) {
		int n = countSinglePages();
		if (displayPages == 1 || page == 0) {
			return new int[] { clamp(page, n) };
		}
		int left = clamp(page * 2 - 1, n);
		return page * 2 < n ? new int[] { left, page * 2 } : new int[] { left };
	}

	private static int clamp(int single, int n) {
		return Math.max(0, Math.min(n - 1, single));
	}

	public synchronized PointF getSinglePageSize(int single) {
		if (doc == null) {
			return new PointF(0, 0);
		}
		PDPage p = doc.getPage(clamp(single, countSinglePages()));
		PDRectangle box = p.getCropBox();
		return p.getRotation() % 180 == 0 ? new PointF(box.getWidth(), box.getHeight()) : new PointF(box.getHeight(), box.getWidth());
	}

	/** points; a spread is both pages side by side */
	public synchronized PointF getPageSize(int page) {
		PointF size = new PointF(0, 0);
		for (int single : singles(page)) {
			PointF s = getSinglePageSize(single);
			size.x += s.x;
			size.y = Math.max(size.y, s.y);
		}
		return size;
	}

	/** the page drawn at sizeX x sizeY, cut to the patch */
	public synchronized Bitmap drawPage(int page, int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
		Bitmap bm = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
		drawPageSynchrinized(page, bm, sizeX, sizeY, patchX, patchY, patchW, patchH, cookie);
		return bm;
	}

	public synchronized void drawPageSynchrinized(int page, Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		if (doc == null || bm == null) {
			return;
		}
		PointF size = getPageSize(page);
		float scaleX = sizeX / size.x, scaleY = sizeY / size.y;
		BufferedImage image = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		float x = -patchX;
		try {
			for (int single : singles(page)) {
				Graphics2D pg = (Graphics2D) g.create();
				pg.translate(x, -patchY);
				renderer.renderPageToGraphics(single, pg, scaleX, scaleY);
				pg.dispose();
				x += getSinglePageSize(single).x * scaleX;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.dispose();
		copy(image, bm);
	}

	/** a whole single page scaled into the bitmap */
	public synchronized void drawSinglePage(int single, Bitmap bm, int w, int h, Cookie cookie) {
		if (doc == null || bm == null) {
			return;
		}
		single = clamp(single, countSinglePages());
		PointF size = getSinglePageSize(single);
		BufferedImage image = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		try {
			renderer.renderPageToGraphics(single, g, w / size.x, h / size.y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.dispose();
		copy(image, bm);
	}

	private static void copy(BufferedImage image, Bitmap bm) {
		int w = image.getWidth(), h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** the links of a display page, in the same points as getPageSize */
	public synchronized LinkInfo[] getPageLinks(int page) {
		List<LinkInfo> links = new ArrayList<LinkInfo>();
		if (doc == null) {
			return new LinkInfo[0];
		}
		float x = 0;
		for (int single : singles(page)) {
			PDPage p = doc.getPage(single);
			float top = p.getCropBox().getUpperRightY(), left = p.getCropBox().getLowerLeftX();
			try {
				for (PDAnnotation a : p.getAnnotations()) {
					if (!(a instanceof PDAnnotationLink)) {
						continue;
					}
					PDAnnotationLink link = (PDAnnotationLink) a;
					PDRectangle r = link.getRectangle();
					float l = x + r.getLowerLeftX() - left, t = top - r.getUpperRightY();
					float rt = x + r.getUpperRightX() - left, b = top - r.getLowerLeftY();
					PDAction action = link.getAction();
					PDDestination dest = link.getDestination();
					if (action instanceof PDActionURI) {
						links.add(new LinkInfoExternal(l, t, rt, b, ((PDActionURI) action).getURI()));
					} else if (action instanceof PDActionGoTo) {
						dest = ((PDActionGoTo) action).getDestination();
					}
					if (dest instanceof PDPageDestination) {
						links.add(new LinkInfoInternal(l, t, rt, b, ((PDPageDestination) dest).retrievePageNumber()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			x += getSinglePageSize(single).x;
		}
		return links.toArray(new LinkInfo[links.size()]);
	}
}
