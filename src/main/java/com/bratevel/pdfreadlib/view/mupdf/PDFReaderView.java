/*
 * Draws one PDF page as layered bitmaps and turns touch input into scrolling, zooming and tap
 * callbacks. While the page loads it shows a preview bitmap or a loading text; once the normal
 * bitmap arrives, it is stretched into zoomRect, and when zoomed, high-resolution tiles for the
 * visible window are drawn over it, with translucent link boxes on top. Callers give page geometry
 * through setPage, then bitmaps through setPreviewPDFPVBmp, setNormalPDFBp and setHDPDFViewPage.
 * The IRedraw callback is asked to render regions, is told when a drag pushes past an edge, and
 * handles taps. The draw flags choose what onDraw paints, while tempRect and targtRect track the
 * pending HD request and the region already delivered.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.LinkInfo;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

import java.util.List;

/**
 * 显示PDF页面的View控件
 */
public class PDFReaderView extends View {
	private static final String TAG = "PDFReaderView";
	private static final String TAG2 = "test";

	public GestureDetector myGD;

	/**
	 * Upper bound for the zoom ratio; changeRectF clamps the ratio into the range 1 to 5.
	 */
	private static final float maxRatio = 5f;

	/* 放大状态时,绘制的区域 */
	private Rect targtRect;

	/**
	 * Obtained on the first touch event and recycled on ACTION_UP, so each gesture measures fling
	 * velocity from scratch.
	 */
	private VelocityTracker velocityTracker;

	/* 当前显示区域坐标 */
	private Rect tempRect;

	/* 当前PDFView需要显示的RectF对象 */
	private RectF pageRt;
	/* 设备 宽 */
	private int devicewidth;
	/* 设备 高 */
	private int deviceheight;
	/* 当前缩放的比例 */
	private float ratio = 1f;

	/**
	 * Previous touch position; every drag move scrolls by the difference and then stores the new
	 * position.
	 */
	public float lastX, lastY;

	/**
	 * Starts as an integer copy of pageRt and grows while zooming; its right and bottom edges set
	 * the scroll limits.
	 */
	private Rect zoomRect;// 需要缩放图形的尺寸大小

	private final int NONE = 0x1;// 原始状态

	private final int DRAG = 0x2;// 可移动状态

	private final int ZOOM = 0x3;// 放大状态

	/**
	 * Set to DRAG on finger down and to ZOOM when a second pointer lands, then reset to NONE on
	 * release; setHDPDFViewPage discards tiles that arrive during ZOOM.
	 */
	private int mode = NONE;// 当前状态对应的int值

	private Paint mPaint;

	private Paint tPaint;

	private Scroller scroller;

	private PDFPVPageBean previewPb;// 预览图

	private PDFBitmapHolder normalPb;// 标准图

	private List<PDFHDPageBean> hdLists;// 高分辨

	/**
	 * Centering offsets from handlerLocal, applied as negative scroll values so a page smaller
	 * than the view sits in its middle.
	 */
	private int offsetX = 0;// x偏移量
	
	private int offsetY = 0;// y偏移量

	private Point mid;// 手指两个触点中点坐标

	/**
	 * True whenever the content can overflow the view, either after zooming or when the page is
	 * taller than the device; dragging is only handled while it is set.
	 */
	private boolean isZoom = false;// 是否为放大状态

	private int pageNumber;// 当前的页号

	/**
	 * Fit scale from PDF units to view pixels; multiplied by ratio it maps link rectangles into
	 * view coordinates.
	 */
	private float mSourceScale;// 初始缩放比例

	private float oldZoom;// 上次放大的缩放值

	private IRedraw iredraw;

	private boolean isdrawPreviewBm = false;// 是否绘制预览位图

	private boolean isdrawNormalBm = false;// 是否绘制标准位图

	private boolean isdrawLink;// 是否绘制链接内容

	private boolean isdrawHdBm = false;// 是否绘制高清位图

	/**
	 * Starts true and is cleared only when a normal bitmap arrives; clearData sets it again.
	 */
	private boolean isLoading = true;// 是否正在加载中

	private String loadingStr;

	private LinkInfo[] mLinks;// pdf链接对象

	/**
	 * Set when a drag is handed to IRedraw, so the release skips the fling.
	 */
	boolean pageChanged = false;

	boolean loadHd = false;

	/**
	 * Alpha 0x80 makes the link highlight half transparent.
	 */
	private static final int LINK_COLOR = 0x80AC7225;// 链接高亮色

	public PDFReaderView(Context context) {
		super(context);
		loadingStr = getResources().getString(R.string.pdfreadlib_loading_content);
		initComponent();
	}

	private void initComponent() {
		// Required so onDraw is called for this View.
		setWillNotDraw(false);
		Log.d(TAG, "initComponent");
		myGD = new GestureDetector(getContext(), new MyGestureDetector());
		scroller = new Scroller(getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid = new Point();
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		tPaint = new Paint();
		tPaint.setTextAlign(Align.CENTER);
		tPaint.setTextSize(getResources().getDimension(R.dimen.pdfreadlib_loading_tv_size));
		tPaint.setColor(getResources().getColor(R.color.pdfreadlib_loading_tv_color));
	}

	/**
	 * 查找触点所在的链接
	 */
	public LinkInfo hitLink(float x, float y) {
		Log.d(TAG, "hitLink ");
		if (mLinks != null) {
			float scale = mSourceScale * ratio;
			float docRelX = (getScrollX() + x) / scale;
			float docRelY = (getScrollY() + y) / scale;
			for (LinkInfo info : mLinks) {
				if (info.rect.contains(docRelX, docRelY)) {
					return info;
				}
			}
			return null;
		}
		return null;
	}

	public void setIRedraw(IRedraw iredraw) {
		this.iredraw = iredraw;
	}

	/**
	 * mSourceScale is recomputed only when sizeRectF is non-null; e.g. w 1080, h 1920 and a
	 * 612x792 page give min(1.765, 2.424) = 1.765. handlerLocal then drops any zoom and recentres
	 * the page.
	 */
	public synchronized void setPage(int page, RectF sizeRectF, PointF pdfSize, int w, int h) {
		pageNumber = page;
		if (sizeRectF != null) {
			this.pageRt = sizeRectF;
			float scaleX = (float) w / (float) pdfSize.x;
			float scaley = (float) h / (float) pdfSize.y;
			this.mSourceScale = Math.min(scaleX, scaley);
		}
		this.devicewidth = w;
		this.deviceheight = h;
		handlerLocal();
		invalidate();
	}

	public float sacle(float newSize, float oldSize) {
		return newSize / oldSize;
	}

	/**
	 * The argument is a growth fraction: zoomRect's right and bottom are multiplied by ratio+1, so
	 * a pinch passes newZoom/oldZoom-1 and a double tap passes 0.9. The resulting ratio is
	 * zoomRect width over page width; e.g. a 1000px page grown by 0.9 becomes 1900px, ratio 1.9.
	 */
	public void changeRectF(float ratio) {
		zoomRect.right = (int) (zoomRect.right * (ratio + 1));
		zoomRect.bottom = (int) (zoomRect.bottom * (ratio + 1));
		float tempRatio = sacle(zoomRect.width(), pageRt.width());
		// Inside (1, 5) the grown rect is kept; outside, the ratio is clamped and zoomRect rebuilt
		// from pageRt, so it can neither shrink below the page nor pass 5x.
		if (tempRatio > 1.0001f && tempRatio < maxRatio) {
			isdrawHdBm = false;
			// Scaling the scroll by ratio+1 and adding mid*ratio keeps the content under the pinch
			// midpoint in place; the scrollTo override then clamps the result.
			scrollTo((int) (getScrollX() * (ratio + 1) + (int) (mid.x * ratio)),
					(int) (getScrollY() * (ratio + 1)) + (int) (mid.y * ratio));
			// Tiles rendered for the previous scale no longer fit the new zoomRect, so their
			// bitmaps are dropped.
			recycleLs(hdLists);
		} else {
			tempRatio = (float) Math.max(1, Math.min(maxRatio, tempRatio));
			zoomRect.right = (int) (pageRt.right * tempRatio);
			zoomRect.bottom = (int) (pageRt.bottom * tempRatio);
		}
		this.ratio = tempRatio;
		isZoom = true;
		postInvalidate();
	}

	private void drawBlankRectF(Canvas canvas) {
		if (pageRt != null) {
			canvas.drawColor(getResources().getColor(R.color.pdfreadlib_loading_bg_color));
			// The text goes to the centre of the smaller of the device and the page; a zero
			// result, as with an empty page rect, falls back to the device centre.
			float x = devicewidth / 2;
			float y = deviceheight / 2;
			x = Math.min(x, pageRt.right / 2);
			if (x == 0) {
				x = devicewidth / 2;
			}
			y = Math.min(y, pageRt.bottom / 2);
			if (y == 0) {
				y = deviceheight / 2;
			}
			canvas.drawText(loadingStr, x, y, tPaint);
		}
	}

	private void drawNewPreviewBmp(Canvas canvas) {
		if (previewPb != null && pageRt != null && !pageRt.isEmpty()) {
			// A landscape preview holds two bitmaps whose target rects are derived from pageRt
			// once, when the bean reports it needs that.
			if (previewPb.isIslandscape()) {
				if (previewPb.getNeedHandler()) {
					previewPb.handlerRectF(pageRt);
				}
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null, previewPb.getLeftRectF(), mPaint);
				}
				if (previewPb.getRightBh() != null) {
					canvas.drawBitmap(previewPb.getRightBh(), null, previewPb.getRightRectF(), mPaint);
				}
			} else {
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null, pageRt, mPaint);
				}
			}
		}
	}

	private void drawNewNormalBmp(Canvas canvas) {
		Log.d(TAG, "drawNewNormalBmp ***********");
		if (normalPb != null && zoomRect != null && normalPb.getBitmap() != null) {
			// Stretching one bitmap into zoomRect gives a blurred image when zoomed until HD tiles
			// cover it.
			canvas.drawBitmap(normalPb.getBitmap(), null, zoomRect, mPaint);
			Log.d(TAG, "drawNewNormalBmp draw");
		}
	}

	private void drawNewHdBmp(Canvas canvas) {
		Log.d(TAG, "drawNewHdBmp ***********");
		if (hdLists != null) {
			// Each tile is drawn into its own rect, on top of the normal bitmap drawn just before.
			for (PDFHDPageBean bean : hdLists) {
				if (bean.getHdbmp() != null) {
					Log.d("HQBitmap", "drawNewHdBmp beanRect = "
							+ bean.getPageRt().toString());
					canvas.drawBitmap(bean.getHdbmp(), null, bean.getPageRt(),
							mPaint);
				}
			}
		}
	}

	private void drawNewLinkInfo(Canvas canvas) {
		if (mLinks != null) {
			tPaint.setColor(LINK_COLOR);
			// Link rects are stored in PDF units, so they are scaled by the same factor hitLink
			// uses.
			float scale = mSourceScale * ratio;
			for (LinkInfo link : mLinks) {
				canvas.drawRect(link.rect.left * scale, link.rect.top * scale, link.rect.right * scale,
						link.rect.bottom * scale, tPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("ww", "is drawNormal =" + isdrawNormalBm + "----isDrawHd = " + isdrawHdBm);
		// Clips to the visible window in scrolled coordinates so off-screen content is not
		// painted.
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		// Priority is preview, then normal bitmap with optional HD tiles, else the loading text;
		// links are drawn over whichever ran.
		if (isdrawPreviewBm && !pageRt.isEmpty()) {
			drawNewPreviewBmp(canvas);
		} else if (isdrawNormalBm) {
			drawNewNormalBmp(canvas);
			if (isdrawHdBm) {
				drawNewHdBmp(canvas);
			}
		} else {
			drawBlankRectF(canvas);
		}
		if (isdrawLink) {
			drawNewLinkInfo(canvas);
		}
	}

	/**
	 * 本地触发 放大后双击回来,切换场景,会执行
	 */
	private void handlerLocal() {
		// tempRect is null only after onDestroy, so this is a no-op while detached.
		if (tempRect != null) {
			// The normal bitmap is shown once loading has finished, and the preview is kept only
			// if the normal bitmap is not.
			isdrawNormalBm = !isLoading ? true : false;
			isdrawPreviewBm = isdrawNormalBm ? false : isdrawPreviewBm;
			isdrawHdBm = false;
			stopScroller();
			tempRect.setEmpty();
			targtRect.setEmpty();
			ratio = 1;
			getRect(zoomRect, pageRt);
			// A page taller than the device is centred only horizontally and made draggable; e.g.
			// device 1080x1920 and page 1000x1400 fit, giving offsets 40 and 260 and scrollTo(-40,
			// -260).
			if (pageRt.height() > deviceheight) {
				isZoom = true;
				offsetX = (int) (devicewidth - pageRt.width()) / 2;
				offsetY = 0;
			} else {
				isZoom = false;
				offsetX = (int) (devicewidth - pageRt.width()) / 2;
				offsetY = (int) (deviceheight - pageRt.height()) / 2;
			}
			scrollTo(-offsetX, -offsetY);
			recycleLs(hdLists);
		}
	}

	private void getRect(Rect zoomRect, RectF pageRt) {
		zoomRect.set((int) pageRt.left, (int) pageRt.top, (int) pageRt.right, (int) pageRt.bottom);
	}

	/**
	 *  绘制预览图
	 */
	public synchronized void setPreviewPDFPVBmp(PDFPVPageBean previewPb) {
		Log.e("mg", "previewPdfBmp.....");
		this.previewPb = previewPb;
		// A preview is shown only while still loading; after a normal bitmap it is stored but not
		// drawn.
		if (previewPb != null && isLoading) {
			isdrawPreviewBm = true;
		} else {
			isdrawPreviewBm = false;
		}
		invalidate();
	}

	/**
	 * Clearing every draw flag makes onDraw fall back to the loading text.
	 */
	public synchronized void setLoadingView(int width, int height) {
		isdrawHdBm = false;
		isdrawNormalBm = false;
		isdrawPreviewBm = false;
		devicewidth = width;
		deviceheight = height;
		invalidate();
	}

	/**
	 * 绘制标准图
	 */
	public synchronized void setNormalPDFBp(PDFBitmapHolder normalPb) {
		Log.e("mg", "normalPdfBp...");
		this.normalPb = normalPb;
		// A null holder is stored but leaves the flags and display unchanged.
		if (normalPb != null) {
			isdrawNormalBm = true;
			isdrawPreviewBm = false;
			isLoading = false;
			invalidate();
		}
	}

	/**
	 * Any message triggers loadPartBitmap; loadBitmap posts message 0 with a 100 ms delay to
	 * debounce requests.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadPartBitmap();
		}
	};

	/**
	 * Tiles are kept only when their rect equals the pending request in tempRect, the view is
	 * still zoomed and no pinch is running; otherwise they are recycled at once. Accepted tiles
	 * replace and free the previous list.
	 */
	public void setHDPDFViewPage(List<PDFHDPageBean> hdPages, Rect size) {
		if (mode == ZOOM) {
			recycleLs(hdPages);
			targtRect.setEmpty();
		} else {
			if (tempRect.equals(size) && isZoom) {
				recycleLs(hdLists);
				hdLists = hdPages;
				targtRect.setEmpty();
				// Clearing tempRect marks no request pending, while targtRect records the region
				// the tiles cover.
				tempRect.setEmpty();
				if (size != null) {
					targtRect.set(size);
				}
				if (hdLists != null) {
					isdrawHdBm = true;
					isdrawNormalBm = true;
					isdrawPreviewBm = false;
				} else {
					isdrawHdBm = false;
				}
				invalidate();
			} else {
				recycleLs(hdPages);
			}
		}
		// After the tiles are handled, another load is scheduled; loadBitmap skips it once
		// targtRect equals zoomRect.
		if (mode == NONE) {
			loadBitmap();
			Log.d(TAG2, "setHDPDFViewPage loadBitmap");
		}

	}

	/**
	 * 设置PDF链接内容
	 * 
	 * @param mLinks
	 *            链接对象数组
	 */
	public void setLinkInfos(LinkInfo[] mLinks) {
		this.mLinks = mLinks;
		isdrawLink = mLinks == null ? false : true;
		invalidate();
	}

	public RectF getPageRectF() {
		return this.pageRt;
	}

	@Override
	public void computeScroll() {
		// Applies each fling frame through the clamping scrollTo and keeps redrawing until the
		// scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		// The gesture detector sees every event first so taps and double taps are recognised
		// alongside dragging.
		myGD.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
			// Only exactly two pointers start a pinch; extra pointers are ignored.
			if (ev.getPointerCount() == 2) {
				midPoint(mid, ev);
				oldZoom = spacing(ev);
				mode = ZOOM;
				loadHd = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && isZoom()) {
				int moveX = (int) (lastX - ev.getX());
				int moveY = (int) (lastY - ev.getY());
				// A move that is over 10px more horizontal than vertical, toward an edge already
				// reached, goes to IRedraw instead of scrolling; e.g. a finger moving 30px right
				// and 5px down at scrollX 0 gives moveX -30 and moveLeft(-30).
				if (!isCanMoveLeft() && Math.abs(moveX) > Math.abs(moveY) + 10 && moveX < 0) {
					iredraw.moveLeft(moveX);
					pageChanged = true;
				} else if (!isCanMoveRight() && Math.abs(moveX) > Math.abs(moveY) + 10 && moveX > 0) {
					iredraw.moveRight(moveX);
					pageChanged = true;
				} else if (!isCanMoveTop() && Math.abs(moveY) > Math.abs(moveX) + 10 && moveY < 0) {
					iredraw.moveTop(moveY);
					pageChanged = true;
				} else if (!isCanMoveBottom() && Math.abs(moveY) > Math.abs(moveX) + 10 && moveY > 0) {
					iredraw.moveBottom(moveY);
					pageChanged = true;
				} else {
					scrollBy(moveX, moveY);
				}
				lastX = ev.getX();
				lastY = ev.getY();
				loadHd = true;
			} else if (ev.getPointerCount() == 2 && mode == ZOOM && isdrawNormalBm) {
				float newZoom = spacing(ev);
				Log.e("mg", "newZoom:   " + newZoom / oldZoom);
				float ratio = newZoom / oldZoom - 1;
				changeRectF(ratio);
				oldZoom = newZoom;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second, negated below because scroll offsets move opposite to
			// the finger.
			velocityTracker.computeCurrentVelocity(1000);
			// With overflowing content the scroller always runs, even at zero velocity after a
			// pinch or edge handoff, so its final position is clamped to the limits that
			// loadPartBitmap later reads.
			if (isBeyondHeight() || isBeyondWidth()) {
				int time = 0;
				if (mode != ZOOM && !pageChanged) {
					scroller.fling(getScrollX(), getScrollY(), (int) -velocityTracker.getXVelocity(),
							(int) -velocityTracker.getYVelocity(), 0, getRightLimit(), 0,
							getBottomLimit());
					time = 350;
				} else {
					scroller.fling(getScrollX(), getScrollY(), 0, 0, 0, getRightLimit(), 0,
							getBottomLimit());
				}
				scroller.extendDuration(time);
			} else {
				// A pinch ending below 1.1x snaps back to the unzoomed layout and cancels HD
				// loading.
				if (ratio < 1.1f && mode == ZOOM) {
					handlerLocal();
					if (iredraw != null) {
						iredraw.cancelLoadHd();
					}
				}
			}
			Log.d(TAG, "onTouchEvent ratio = " + ratio);
			// HD is requested when zoomed above 1.1x and there is no pending request, no HD shown,
			// or the pending rect does not contain the delivered one.
			if (isZoom && (ratio > 1.1) && (tempRect.isEmpty() || !isdrawHdBm || !tempRect.contains(targtRect))) {
				loadBitmap();
				Log.d(TAG, "onTouchEvent loadHD");
			}
			mode = NONE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
			pageChanged = false;
			break;
		}
		return true;
	}

	public boolean isCanMoveLeft() {
		// Edge tests compare the scroll offset with zoomRect size minus the view size.
		return getScrollX() > 0 ? true : false;
	}

	public boolean isCanMoveRight() {
		return getScrollX() < (zoomRect.width() - getWidth()) ? true : false;
	}

	public boolean isCanMoveTop() {
		return getScrollY() > 0 ? true : false;
	}

	public boolean isCanMoveBottom() {
		return getScrollY() < (zoomRect.height() - getHeight()) ? true : false;
	}

	/**
	 * 回收PageBean
	 * 
	 * @param lists
	 *            高分辨对象集合
	 */
	public void recycleLs(List<PDFHDPageBean> lists) {
		if (lists != null) {
			for (PDFHDPageBean bean : lists) {
				bean.dropHDPageBean();
			}
		}
	}

	public boolean isZoom() {
		return isZoom;
	}

	private void stopScroller() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/**
	 * 两点的距离
	 */
	public float spacing(MotionEvent event) {
		// Needs at least two pointers in the event.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 */
	public void midPoint(Point point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// The cast applies before the division, so the midpoint is integer-divided.
		point.set((int) x / 2, (int) y / 2);
	}

	/**
	 * 底部可滑动范围
	 */
	public int getBottomLimit() {
		// Negative when the content is shorter than the view.
		return zoomRect.bottom - getHeight();
	}

	/**
	 * 右侧可滑动范围
	 */
	public int getRightLimit() {
		return zoomRect.right - getWidth();
	}

	public boolean isBeyondWidth() {
		return (zoomRect.width() - devicewidth > 0) ? true : false;
	}

	public boolean isBeyondHeight() {
		return (zoomRect.height() - deviceheight > 0) ? true : false;
	}

	/**
	 * ScrollTo 重写父类方法
	 */
	@Override
	public void scrollTo(int x, int y) {
		Log.d(TAG, "scroll To = (" + x + ", " + y + ")");
		if (isBeyondWidth() && isBeyondHeight()) { // 上下左右都超出
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), Math.min(Math.max(y, 0), getBottomLimit()));
		} else if (isBeyondWidth()) { // 只有左右滑动
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), getBottomLimit() / 2);
		} else if (isBeyondHeight()) { // 只有上下滑动
			super.scrollTo(getRightLimit() / 2, Math.min(Math.max(y, 0), getBottomLimit()));
		} else {
			super.scrollTo(x, y);
		}
	}

	public void loadBitmap() {
		// Skips when the delivered region already equals the whole zoomRect; otherwise only the
		// last call within 100 ms runs.
		if (!targtRect.equals(zoomRect)) {
			myHandler.removeMessages(0);
			myHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * 请求加载当前可见区域的高清图
	 */
	public void loadPartBitmap() {
		// Reads the scroller's final position so the request targets where a fling will stop, not
		// where it is now.
		int left = scroller.getFinalX();
		int top = scroller.getFinalY();
		if (iredraw != null) {
			// Nothing is requested when existing tiles already cover the device-sized window at
			// that position.
			if (!(targtRect.contains(left, top, left + devicewidth, top + deviceheight) && (hdLists != null))) {
				// A zoomed page narrower than the device is requested whole.
				if (zoomRect.width() < devicewidth) {
					tempRect.set(0, 0, zoomRect.right, zoomRect.bottom);
					iredraw.loadraw(tempRect, zoomRect.width(), zoomRect.height(), pageNumber);
					Log.d("HQBitmap", "loadPartBitmap zoomRect.width < deviceWidth");
				} else {
					int width = devicewidth;
					int height = deviceheight;
					// Width and height equal the device size here, so both offsets are 0 and the
					// request is the device window at the final scroll, clamped to zoomRect.
					int offsetX = (width - devicewidth) / 2;
					int offsetY = (height - deviceheight) / 2;
					if (left - offsetX < 0) {
						left = 0;
					} else {
						left -= offsetX;
					}
					if (top - offsetY < 0) {
						top = 0;
					} else {
						top -= offsetY;
					}
					int right = left + width;
					int bottom = top + height;
					if (right > zoomRect.right) {
						right = zoomRect.right;
					}
					if (bottom > zoomRect.bottom) {
						bottom = zoomRect.bottom;
					}
					// tempRect holds the pending request; setHDPDFViewPage accepts only tiles
					// whose rect equals it.
					tempRect.set(left, top, right, bottom);
					iredraw.loadraw(tempRect, zoomRect.width(), zoomRect.height(), pageNumber);
					Log.d("HQBitmap", "loadPartBitmap zoomRect.width > deviceWidth");
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDestroy nulls tempRect, so reattaching rebuilds the helpers.
		if (tempRect == null) {
			initComponent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		onDestroy();
		super.onDetachedFromWindow();
	}

	private void onDestroy() {
		// Drops pending HD loads so the handler does not run against the nulled fields.
		myHandler.removeCallbacksAndMessages(null);
		tempRect = null;
		scroller = null;
		myGD = null;
		pageRt = null;
		zoomRect = null;
		targtRect = null;
		mid = null;
		mPaint = null;
		iredraw = null;
		velocityTracker = null;
		System.gc();
	}

	public boolean isLoad() {
		return isLoading;
	}

	/**
	 * 手势
	 */
	public class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on a link opens it; anywhere else toggles the surrounding UI through IRedraw.
			LinkInfo l = hitLink(e.getX(), e.getY());
			if (l == null) {
				if (iredraw != null) {
					iredraw.showOrhideView();
				}
			} else {
				if (iredraw != null) {
					iredraw.openLinkInfo(l);
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			boolean result = true;
			// Double taps are ignored until the normal bitmap is shown; the zoom toggle runs on
			// the second tap's ACTION_UP.
			if (!isdrawNormalBm) {
				result = false;
			} else {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					ondoubleTouch(e);
				} else {
					Log.e("mg", "onDoubleTap:  ");
					result = super.onDoubleTapEvent(e);
				}
			}
			return result;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

	}

	public void setLastPoint(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
	}

	public void ondoubleTouch(MotionEvent e) {
		// When zoomed, double tap resets the layout; otherwise it zooms 1.9x around the tap point.
		if (isZoom) {
			handlerLocal();
			if (iredraw != null) {
				iredraw.cancelLoadHd();
			}
		} else {
			mid.x = (int) e.getX();
			mid.y = (int) e.getY();
			changeRectF(0.9f);
		}
	}

	public PDFBitmapHolder getNormalPDFBitmapHolder() {
		return normalPb;
	}

	/**
	 * Always drops the preview, HD tiles and links and returns to loading; with recycle it also
	 * frees the normal bitmap and empties the page geometry.
	 */
	public void clearData(boolean recycle) {
		if (previewPb != null) {
			previewPb.dropPVPageBean();
		}
		isLoading = true;
		isdrawPreviewBm = false;
		isdrawNormalBm = false;
		previewPb = null;
		recycleLs(hdLists);
		tempRect.setEmpty();
		isdrawLink = false;
		mLinks = null;
		if (recycle) {
			if (normalPb != null) {
				normalPb.dropBitmap();
			}
			isdrawNormalBm = false;
			isdrawPreviewBm = false;
			pageRt.setEmpty();
			zoomRect.setEmpty();
			normalPb = null;

		}
		// Goes through the clamping scrollTo, so with geometry left in place the page may be
		// clamped or centred rather than placed exactly at 0,0.
		scrollTo(0, 0);
		System.gc();
	}

	/**
	 * 回收高清图
	 */
	public void recycleHdData() {
		recycleLs(hdLists);
		// Clearing both rects makes the next loadPartBitmap request a region again.
		targtRect.setEmpty();
		tempRect.setEmpty();
		System.gc();
	}

	public void cancelTempRect() {
		tempRect.setEmpty();
	}

	/**
	 * loadraw receives a region in zoomed-page pixels plus the full zoomed size and page number;
	 * move callbacks get the drag distance when an edge is already reached.
	 */
	public interface IRedraw {
		public void loadraw(Rect repairRect, int width, int height, int pageNumber);

		public void moveLeft(int moveY);

		public void moveRight(int moveY);

		public void moveTop(int moveY);

		public void moveBottom(int moveY);

		public void cancelLoadHd();

		public void openLinkInfo(LinkInfo l);

		public void showOrhideView();
	}
}
