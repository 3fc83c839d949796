/*
 * Wraps a native PDF renderer from the ebpdf library behind a single, lazily created instance, and
 * turns the int color arrays it returns into RGB_565 bitmaps. A caller first sets the document
 * handle. Each render call then loads a page by that handle, asks native code for pixels, releases
 * the page and re-reads documentHandle from GetCurrentDocument. Both render methods are
 * synchronized because they share pageHandle, pixels, bitmap and the page size fields on the one
 * instance. release closes whatever document documentHandle holds.
 */
package com.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 与C++交互的JNI类，该类提供阅读器的相关参数信息。
 * 
 */
public class AndroidPDFInter {

	/**
	 * Native document handle passed to LoadPage; set by setDocumentHandle and replaced after each
	 * render by GetCurrentDocument.
	 */
	private long documentHandle = 0;

	private static AndroidPDFInter instance = null;

	private int pageWidth;

	private int pageHeight;

	private Bitmap bitmap;

	private long pageHandle;

	/**
	 * Scratch buffer holding the last native render; cleared as soon as it has been copied into a
	 * bitmap.
	 */
	private int pixels[];

	static {
		// Loaded once, when the class initializes, so the native methods are bound before any of
		// them can run.
		System.loadLibrary("ebpdf");
	}

	private AndroidPDFInter() {
	}

	/**
	 * Native Init runs only on the call that creates the instance; later calls return the same
	 * object.
	 */
	public static AndroidPDFInter getInstance() {
		if (instance == null) {
			instance = new AndroidPDFInter();
			instance.Init();
		}
		return instance;
	}

	public native int Init();
	
	public native void ShopReader();

	public native long OpenDocument(String path);

	public native int GetPageCount(long handle);

	public native long LoadPage(long handle, int pageNo);

	public native int GetPageWidth(long pageHandle);

	public native int GetPageHeight(long pageHandle);

	public native void ReleasePage(long pageHandle);

	public native long GetCurrentDocument();

	public native void CloseDocument(long pageHandle);

	public native int[] RenderPage(long pageHandle, int nXDstOriginal,
			int nYDstOriginal, int nDstWidth, int nDstHeight, int width,
			int height);

	/**
	 *  nXOriginal 绘制起点的x偏移
	 *  nYOriginal 绘制起点的y偏移
	 *  nXDstOriginal 缩放后的页面宽
	 *  nYDstOriginal 缩放后的页面高
	 *  scale_width 图像输出宽
	 *  scale_height 图像输出高
	 *  
	 */
	public native int[] RenderZoomPage(long pageHandle, int nXOriginal,
			int nYOriginal, int nXDstOriginal, int nYDstOriginal,
			int scale_width, int scale_height);
	
	/**
	 * Builds a width by height bitmap from the page scaled to zoomWidth by zoomHeight, in four
	 * quadrant tiles, and returns null when either size is not positive. Negative origins shift
	 * the page up and left; e.g. width 800 and zoomLeft 100 give the top-right tile an x origin of
	 * -(100 + 400) = -500, and that tile is drawn at x 400.
	 */
	public final synchronized Bitmap renderZoomTile(int page, int zoomLeft,
			int zoomTop, int zoomWidth, int zoomHeight, int width, int height) {
		pageHandle = LoadPage(documentHandle, page);
		
		int canvasWidth = width;
		int canvasHeight = height;

		if (canvasWidth > 0 && canvasHeight > 0) {
			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);

			int tileWidth = canvasWidth / 2;
			int tileHeight = canvasHeight / 2;

			// 分四块渲染：左上、右上、左下、右下
			for (int i = 0; i < 4; i++) {
				// i maps to columns 0,1,0,1 and rows 0,0,1,1, so the tiles go top-left, top-right,
				// bottom-left, bottom-right.
				int tileX = (i == 0 || i == 2) ? 0 : 1;
				int tileY = (i == 0 || i == 1) ? 0 : 1;

				int tileLeft = -(zoomLeft + tileWidth * tileX);
				int tileTop = -(zoomTop + tileHeight * tileY);

				pixels = RenderZoomPage(pageHandle, tileLeft, tileTop,
						zoomWidth, zoomHeight, tileWidth, tileHeight);

				if (pixels != null) {
					// tileWidth is used as the row stride of the returned array; a null result
					// leaves that quadrant unpainted.
					canvas.drawBitmap(pixels, 0, tileWidth, tileWidth * tileX,
							tileHeight * tileY, tileWidth, tileHeight, false,
							null);
					pixels = null;
				}
			}
		} else {
			bitmap = null;
		}
		// The page is released on both branches, and the document handle is refreshed for the next
		// call.
		ReleasePage(pageHandle);
		pageHandle = 0;
		documentHandle = GetCurrentDocument();
		return bitmap;
	}

	public final synchronized Bitmap renderPage(int index, int width, int height,
			boolean multiColumn) {
		pageHandle = LoadPage(documentHandle, index);
		pageWidth = GetPageWidth(pageHandle);
		pageHeight = GetPageHeight(pageHandle);
		int targetWidth;
		int targetHeight;

		// Fits the page to the full width and lets the height follow the aspect ratio; e.g. a
		// 600x800 page at width 1080 gives a height of 1440, which is then rendered unshifted
		// through renderZoomTile.
		if (multiColumn) {
			targetWidth = width;
			targetHeight = (int) (pageHeight * width * 1.0f / pageWidth);
			// Released here because renderZoomTile loads the page again by index.
			ReleasePage(pageHandle);
			return renderZoomTile(index, 0, 0, targetWidth, targetHeight,
					width, targetHeight);
		} else {
			float pageRatio = pageWidth * 1.0f / pageHeight;
			float screenRatio = width * 1.0f / height;
			targetHeight = height;

			// In landscape the page gets half the width; e.g. a 1920x1080 screen targets 960.
			if (width > height) {
				targetWidth = width / 2;
			} else {
				targetWidth = width;
			}

			// Fits the page inside the box. E.g. a 600x800 page (ratio 0.75) on a 1080x1920 screen
			// (ratio 0.5625) is wider, so it keeps width 1080 and its height becomes (int)(1080 /
			// 0.75) = 1440.
			if (pageRatio > screenRatio) {
				targetHeight = (int) (targetWidth / pageRatio);
			} else {
				targetWidth = (int) (targetHeight * pageRatio);
			}

			// If either page dimension is zero, nothing is rendered and the method returns null.
			if (pageWidth != 0 && pageHeight != 0) {
				pixels = RenderPage(pageHandle, 0, 0, targetWidth, targetHeight,
						targetWidth, targetHeight);
				ReleasePage(pageHandle);
				// On a failed render, the cached page size is reset along with the handle.
				if (pixels == null) {
					documentHandle = GetCurrentDocument();
					pixels = null;
					pageWidth = 0;
					pageHeight = 0;
					return null;
				}
				bitmap = Bitmap.createBitmap(pixels, targetWidth, targetHeight,
						Bitmap.Config.RGB_565);
				pixels = null;
				pageHandle = 0;
				documentHandle = GetCurrentDocument();
				return bitmap;
			}
			return null;
		}

	}

	public final void setDocumentHandle(long handle) {
		documentHandle = handle;
	}

	/**
	 * Drops the pixel buffer, calls the native ShopReader three times, then closes the document;
	 * the singleton itself stays in place.
	 */
	public final void release() {
		pixels = null;
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		ShopReader();
		ShopReader();
		ShopReader();
		CloseDocument(documentHandle);
	}

}
