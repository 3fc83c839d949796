/*
 * Displays one PDF page as layered bitmaps: a preview bitmap until a decoded full-page bitmap
 * arrives, then high-definition tiles drawn over it when zoomed, plus translucent link rectangles
 * on top. Touch input drives drag, pinch zoom, fling and double-tap. Zoom is held as the size of
 * zoomRect, which is the page rectangle scaled by ratio, and the view scrolls within it. When a
 * gesture ends, loadBitmap posts a delayed handler message, and loadPartBitmap then asks the
 * IRedraw callback to render the visible region recorded in tempRect. setHDPDFViewPage keeps the
 * returned tiles only if their rect still matches tempRect, and setPage supplies the page
 * rectangle and device size that scroll limits and tile requests depend on.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.LinkInfo;
import com.bratevel.handler.mupdf.PDFBitmapHolder;
import com.bratevel.handler.mupdf.PDFHDPageBean;
import com.bratevel.handler.mupdf.PDFPVPageBean;

import java.util.List;

public class PDFReaderView extends View {
	private PDFPVPageBean  previewPb; //预加载bitmap对象
	private PDFBitmapHolder  normalPb; //加载pdf图片对象
	private List<PDFHDPageBean> hdLists; //加载清晰对象

	/**页码*/
	private int pageNumber;

	/**控件在pdf页码中的大小*/
	private RectF pageRt;

	/**控件手势*/
	public GestureDetector myGD;

	/**
	 * Zoom anchor in view coordinates, set from the pinch midpoint or double-tap position;
	 * changeRectF uses it to keep that point roughly in place while scaling.
	 */
	private Point mid;
	private Paint mPaint;
	private Paint tPaint;
	IRedraw iredraw;
	/**
	 * Region last requested from iredraw for HD tiles, empty when nothing is pending; incoming
	 * tile rects are compared with it so stale results are dropped.
	 */
	private Rect tempRect;
	private Scroller scroller;

	/**在相应缩放比例下，加载到控件的pdf大小*/
	private Rect zoomRect;

	/**已经从iredraw获取到的bitmap*/
	private Rect targtRect;

	/**
	 * Link rectangles in page-source units, multiplied by mSourceScale*ratio to reach view
	 * coordinates when drawing and hit-testing.
	 */
	private LinkInfo[] mLinks;
	private int devicewidth, deviceheight;
	private float mSourceScale;

	private final int NONE = 0x00010, DRAG = 0x00011, ZOOM = 0x00012;
	private int mode = NONE;
	public  float lastX, lastY;
	private int offsetX = 0, offsetY = 0;
	/**
	 * ratio is the zoom factor of zoomRect relative to pageRt width; targetRatio is its upper
	 * bound.
	 */
	private float ratio = 1f,targetRatio = 5f;
	private static final int LINK_COLOR = 0x80AC7225;
	private float oldZoom;
	private boolean isZoom= false,isdrawLink,isdrawHdBl=false,
					isdrawPreviewBl =true;
	/**
	 * Package-private so MyGestureDetector can read it; double taps are ignored while this is
	 * false.
	 */
	boolean isdrawNormalBl=false;
	private VelocityTracker velocityTracker;
	/**
	 * True while waiting for the full-page bitmap; setNormalPDFBp clears it once a bitmap arrives.
	 */
	private boolean isLoad=true;

	public PDFReaderView(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent(){
		myGD = new GestureDetector(getContext(),new MyGestureDetector(this));
		scroller = new Scroller(getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid=new Point();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		tPaint = new Paint();
		tPaint.setTextSize(60f);
	}

	protected void onDetachedFromWindow() {
		// The pending message is removed before fields are nulled so a delayed loadPartBitmap does
		// not run on a detached view.
		myHandler.removeMessages(0);
		onDestroy();
		super.onDetachedFromWindow();
	};

	private void onDestroy(){
		tempRect=null;
		scroller=null;
		myGD=null;
		pageRt=null;
		zoomRect=null;
		targtRect=null;
		mid=null;
		mPaint=null;
		iredraw=null;
		velocityTracker=null;
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Content is drawn in page coordinates shifted by the scroll offset, so the clip is the
		// visible window in those same coordinates.
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX()+getWidth(), getScrollY()+getHeight());
		if (isdrawPreviewBl) {
			drawNewPreviewBmp(canvas);
		}else if (isdrawNormalBl) {
			drawNewNormalBmp(canvas);
			if (isdrawHdBl) {
				drawNewHdBmp(canvas);
			}
		}else {
			drawBlankRectF(canvas);
		}
		if (isdrawLink) {
			drawNewLinkInfo(canvas);
		}
	}

	/**
	 * Zoomed: resets to fit and cancels HD loading. Not zoomed: changeRectF(0.9f) grows zoomRect
	 * by 1.9 around the tap, e.g. 1000 px wide becomes 1900.
	 */
	public void ondoubleTouch(MotionEvent event){
		if (isZoom) {
			handlerLocal();
			if (iredraw!=null) {
				iredraw.cancelLoadHd();
			}
		}else {
			mid.x=(int) event.getX();
			mid.y=(int)event.getY();
			changeRectF(0.9f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int offset=0;
		// Tracker is obtained lazily and recycled on ACTION_UP, so each gesture gets a fresh one.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		// The gesture detector sees every event first so taps are detected alongside the manual
		// drag and zoom handling.
		myGD.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			mode=DRAG;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount()==2) {
				midPoint(mid,event);
				oldZoom=spacing(event);
				mode=ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode==DRAG && isZoom){
				int ofx= (int) (lastX-event.getX());
				int ofy=(int) (lastY-event.getY());
				// At the left edge a mostly horizontal rightward drag goes to iredraw.moveLeft
				// instead of scrolling, e.g. ofx=-30, ofy=5 passes since 30 > 5+10; the right edge
				// is handled the same way.
				if (!isCanMoveLeft()&&Math.abs(ofx)>Math.abs(ofy)+10&&ofx<0) {
					iredraw.moveLeft(ofx);
				}else if (!isCanMoveRight()&&Math.abs(ofx)>Math.abs(ofy)+10&&ofx>0) {
					iredraw.moveRight(ofx);
				}else {
					scrollBy(ofx, ofy);// 移动控件
				}
				lastX=event.getX();
				lastY=event.getY();
			}else if (event.getPointerCount()==2) {
				if (mode==ZOOM) {
					if (isdrawNormalBl) {
						float newZoom=spacing(event);
						Log.e("mg", "newZoom:   "+newZoom/oldZoom);
						changeRectF(newZoom/oldZoom-1);
						oldZoom=newZoom;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			// Fling only when the page exceeds the view on some axis; after a pinch the velocity
			// is zero, so the fling just settles the scroll inside the limits.
			if (isBeyondHeight()||isBeyondWidth()) {
				if (mode!=ZOOM) {
					scroller.fling(getScrollX(), getScrollY(), (int) -velocityTracker.getXVelocity(),
							(int) -velocityTracker.getYVelocity(), 0, getRightLimit(), 0, getBottomLimit());
					offset=350;
				}else {
					scroller.fling(getScrollX(), getScrollY(), 0,
							0, 0, getRightLimit(), 0, getBottomLimit());
				}
				scroller.extendDuration(offset);
			}else if (mode==ZOOM) {
				if (ratio<1.1f) {
					handlerLocal();
					if (iredraw!=null) {
						iredraw.cancelLoadHd();
					}
				}
			}
			// Request tiles when none are pending, none are drawn, or the pending request does not
			// cover the loaded tiles.
			if (isZoom) {
				if (tempRect.isEmpty()||!isdrawHdBl||
						!tempRect.contains(targtRect)){
					loadBitmap();
				}
			}
			mode=NONE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
			break;
		}
		return true;
	}
	
	public void loadBitmap(){
		// Equal rects mean the tiles already cover the whole zoomed page. Removing before sending
		// coalesces bursts, so only the last call within 100 ms triggers a load.
		if (!targtRect.equals(zoomRect))  {
			myHandler.removeMessages(0);
			myHandler.sendEmptyMessageDelayed(0, 100);
		}
	}
	public Handler myHandler=new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			loadPartBitmap();
		};
	};
	/**根据手动移动 加载 局部bitmap*/
	public void loadPartBitmap(){
		// Uses the scroller's final position so a fling requests tiles for where it will stop
		// rather than the current frame.
		int scx= scroller.getFinalX();
		int scy= scroller.getFinalY();
		if (iredraw != null||isZoom()||!tempRect.equals(targtRect)) {
			// Loads only when the held tiles do not cover the screen window at that position, or
			// when no tiles are held.
			if (!targtRect.contains(scx, scy, scx + devicewidth, scy + deviceheight)||hdLists==null){
				// When the zoomed page is narrower than the screen, the whole zoomed page is
				// requested from its origin.
				if (zoomRect.width()<devicewidth){
					tempRect.set(0,0,zoomRect.right,zoomRect.bottom);
					iredraw.loadraw(tempRect, zoomRect.width(),zoomRect.height(),pageNumber);
				}else {
					int tempw = devicewidth;
					int temph = deviceheight;
					scx=scx-(tempw-devicewidth)/2;
					scy=scy-(temph-deviceheight)/2;
					// Window is clamped to zoomRect, e.g. scx=1500, devicewidth 1080,
					// zoomRect.right 2000 gives 1500..2000.
					scx= scx<0?0:scx;
					scy= scy<0?0:scy;
					int smx=scx+tempw;
					int smy=scy+temph;
					smx = smx > zoomRect.right ? zoomRect.right : smx;
					smy = smy > zoomRect.bottom ? zoomRect.bottom : smy;
					tempRect.set(scx, scy, smx, smy);
					iredraw.loadraw(tempRect, zoomRect.width(),zoomRect.height(),pageNumber);
				}
			}
		}
	}

	public RectF getPageRectF() {
		return pageRt;
	}

	public float getRatio() {
		return ratio;
	}

	public void changeRectF(float ofsrat){
		// Only right and bottom are scaled, so the rectangle grows from its top-left corner.
		zoomRect.right=(int) (zoomRect.right*(1+ofsrat));
		zoomRect.bottom=(int) (zoomRect.bottom*(1+ofsrat));
		float cra= sacle(zoomRect.width(), pageRt.width());
		// Inside (1, targetRatio) the scroll is shifted so the anchor stays put: scroll 100, mid
		// 200, factor 0.1 gives 110+20=130. Tiles made at the old scale are released. Outside that
		// range, ratio is clamped (6 becomes 5) and zoomRect is rebuilt from pageRt.
		if (cra>1.0001f&&cra<targetRatio) {
			isdrawHdBl=false;
			scrollTo((int)(getScrollX()*(1+ofsrat)+(int)(mid.x*ofsrat)),
					(int) (getScrollY()*(1+ofsrat))+(int)(mid.y*ofsrat));
			recycleLs(hdLists);
		}else {
			cra=Math.max(1, Math.min(targetRatio, cra));
			zoomRect.right=(int) (pageRt.right*cra);
			zoomRect.bottom=(int) (pageRt.bottom*cra);
		}
		// isZoom is set even when clamped back to 1.
		ratio=cra;
		isZoom=true;
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Advances the fling animation one frame and keeps redrawing until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private void drawNewHdBmp(Canvas canvas){
		if (hdLists!=null) {
			for (PDFHDPageBean hdPb : hdLists) {
				if (hdPb.getHdbmp()!=null) {
					canvas.drawBitmap(hdPb.getHdbmp(), null, hdPb.getPageRt(), mPaint);
				}
			}
		}
	}

	private void drawNewNormalBmp(Canvas canvas){
		if (normalPb !=null&&zoomRect!=null) {
			canvas.drawBitmap(normalPb.getBitmap(), null, zoomRect, mPaint);
		}
	}

	private void drawNewPreviewBmp(Canvas canvas){
		if (previewPb !=null&&pageRt!=null&&!pageRt.isEmpty()) {
			if (previewPb.isIslandscape()) {
                if (previewPb.getNeedHandler()){
                    previewPb.handlerRectF(pageRt);
                }
				if (previewPb.getLeftBh()!=null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null, previewPb.getLeftRectF(), mPaint);
				}
				if (previewPb.getRightBh()!=null) {
					canvas.drawBitmap(previewPb.getRightBh(), null, previewPb.getRightRectF(), mPaint);
				}
			}else if (previewPb.getLeftBh()!=null) {
				canvas.drawBitmap(previewPb.getLeftBh(), null, pageRt, mPaint);
			}
		}
	}

	private void drawNewLinkInfo(Canvas canvas){
		if (mLinks!=null) {
			tPaint.setColor(LINK_COLOR);
			float fsr=mSourceScale*ratio;
			for (LinkInfo link : mLinks) {
				canvas.drawRect(link.rect.left*fsr, link.rect.top*fsr, link.rect.right*fsr, link.rect.bottom*fsr, tPaint);
			}
		}
	}

	private void drawBlankRectF(Canvas canvas){
		if (pageRt!=null) {
			tPaint.setColor(Color.BLACK);
			canvas.drawRect(pageRt, mPaint);
			// pageNumber+1 is added before concatenation, so page 0 shows "1".
			canvas.drawText(pageNumber+1+"", pageRt.centerX(), pageRt.centerY(), tPaint);
		}
	}


	/**
	 * Negative when the zoomed page is shorter than the view; scrollTo relies on that to center.
	 */
	public int getBottomLimit() {
		return zoomRect.bottom - getHeight();
	}

	public int getRightLimit() {
		return zoomRect.right - getWidth();
	}

	public boolean isBeyondHeight() {
		return zoomRect.height() - deviceheight > 0;
	}

	public boolean isBeyondWidth() {
		return zoomRect.width() - devicewidth > 0;
	}

	public boolean isCanMoveLeft() {
		return this.getScrollX() > 0;
	}

	public boolean isCanMoveRight() {
		return this.getScrollX() < zoomRect.width() - this.getWidth();
	}

	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public void midPoint(Point point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set((int) x / 2, (int) y / 2);
	}


	@Override
	public void scrollTo(int x, int y) {
		// An axis larger than the view is clamped to [0, limit]. A smaller axis is fixed at half
		// the negative limit, centering it: height 800 in a 1000 view gives limit -200 and scrollY
		// -100. If neither axis exceeds the view, the position passes unclamped so handlerLocal's
		// centering offsets apply.
		if (isBeyondWidth() && isBeyondHeight()) {
			super.scrollTo(Math.min(Math.max(x, 0),getRightLimit() ),
					Math.min(Math.max(y, 0), getBottomLimit()));
		}else if (isBeyondWidth()) {
			super.scrollTo(Math.min(Math.max(x, 0),getRightLimit() ), getBottomLimit()/2);
		}else if (isBeyondHeight()) {
			super.scrollTo(getRightLimit()/2,Math.min(Math.max(y, 0), getBottomLimit()));
		}else {
			super.scrollTo(x, y);
		}
	}

	public synchronized void setPage(int page,RectF size,PointF pSize,int w,int h) {
		this.pageNumber = page;
		if (size!=null) {
			this.pageRt =size;
			// Fit scale from page size to device size, the smaller of the two axis ratios.
			mSourceScale = Math.min(w / pSize.x, h / pSize.y);
		}
		this.devicewidth = w;
		this.deviceheight = h;
		handlerLocal();
		Log.w("mg", "pageRt: "+pageRt+"w*h--->"+w+"*"+h);
	}

	private void handlerLocal(){
		if (tempRect!=null) {
			// Full bitmap is drawn only once loaded; the preview flag is kept unless the full
			// bitmap takes over.
			isdrawNormalBl = isLoad?false:true;
			isdrawPreviewBl = isdrawNormalBl?false:isdrawPreviewBl;
			isdrawHdBl=false;
			stopScroller();
			isZoom = false;
			tempRect.setEmpty();
			targtRect.setEmpty();
			ratio = 1.0f;
			getRect(zoomRect, pageRt);
			// On a landscape device the page starts at the top-left and counts as zoomed, so drags
			// scroll and tiles load.
			if (devicewidth > deviceheight) {
				scrollTo(0, 0);
				isZoom = true;
			} else {
				// Portrait centers the page with a negative scroll, e.g. device 1080 and page 900
				// give offsetX 90 and scrollX -90.
				offsetX = (int) (devicewidth - pageRt.width()) / 2;
				offsetY = (int) (deviceheight - pageRt.height()) / 2;
				scrollTo(-offsetX, -offsetY);
			}
			recycleLs(hdLists);
		}
	}

	private void getRect(Rect destRect,RectF srcRect){
		destRect.set((int) srcRect.left, (int) srcRect.top, (int) srcRect.right, (int) srcRect.bottom);
	}

	/**
	 * Always drops the preview, tiles and links and returns to preview mode. With isClearBp it
	 * also drops the full bitmap, empties the page geometry and shows nothing.
	 */
	public void clearData(boolean isClearBp) {
		if (previewPb!=null) {
			previewPb.dropPVPageBean();
		}
		isLoad=true;
		isdrawPreviewBl =true;
		isdrawNormalBl = false;
		previewPb =null;
		recycleLs(hdLists);
		tempRect.setEmpty();
		isdrawLink=false;
		mLinks= null;
		if (isClearBp) {
			if (normalPb!=null) {
				normalPb.dropBitmap();
			}
			isdrawNormalBl = false;
			isdrawPreviewBl =false;
			pageRt.setEmpty();
			zoomRect.setEmpty();
			normalPb =null;
			scrollTo(0, 0);
		}
		System.gc();
	}

	public void setLinkInfos(LinkInfo[] links) {
		mLinks = links;
		isdrawLink=mLinks!=null?true:false;
		invalidate();
	}

	public void setIRedraw(IRedraw idr) {
		this.iredraw = idr;
	}

	public void setLastX(MotionEvent event) {
		this.lastX = event.getX();
		this.lastY = event.getY();
	}

	private void stopScroller() {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
	}
	
	public void cancelTempRect(){
		tempRect.setEmpty();
	}
	
	public synchronized void setPreviewPDFPVBmp(final PDFPVPageBean previewPb) {
		Log.e("mg", "previewPdfBmp.....");
		this.previewPb = previewPb;
		// The preview is drawn only while the full bitmap has not loaded.
		if (previewPb !=null&&isLoad) {
			isdrawPreviewBl=true;
		}else {
			isdrawPreviewBl=false;
		}

		invalidate();
	}
	
	public PDFBitmapHolder getNormalPDFBitmapHolder(){
		return normalPb;
	}
	
	public synchronized void setNormalPDFBp(final PDFBitmapHolder decodingBp) {
		Log.e("mg", "normalPdfBp...");
		normalPb =decodingBp;
		if (normalPb !=null) {
			isdrawNormalBl=true;
			isdrawPreviewBl=false;
			isLoad=false;
		}else {
			isdrawNormalBl=false;
			isLoad=true;
			// When the full bitmap is cleared, the current preview is re-applied so it can be
			// drawn again.
			setPreviewPDFPVBmp(previewPb);
		}

		invalidate();
	}
	
	/**
	 * Tiles are kept only when no pinch is in progress, the view is zoomed and the rect matches
	 * the outstanding request; any other list is released. When idle, loadBitmap then checks
	 * whether more tiles are needed.
	 */
	public void setHDPDFViewPage(final List hdLists,final Rect rect){
		if (mode==ZOOM){
			recycleLs(hdLists);
			targtRect.setEmpty();
		}else if (tempRect.equals(rect)&&isZoom){
			recycleLs(this.hdLists);
			this.hdLists=hdLists;
			targtRect.setEmpty();
			tempRect.setEmpty();
			if (rect!=null) targtRect.set(rect);
			if (this.hdLists!=null) { isdrawHdBl=true;}else {isdrawHdBl=false;}
			invalidate();
		}else {
			recycleLs(hdLists);
		}
		if (mode==NONE) {
			loadBitmap();
		}
	}

	public Bitmap recycleBitmap(Bitmap bmp){
		if (bmp!=null) {
			bmp.recycle();
		}
		return null;
	}

	public void recycleHdData(){
		recycleLs(hdLists);
		targtRect.setEmpty();
		tempRect.setEmpty();
		System.gc();
	}

	/**
	 * Every element is cast to PDFHDPageBean before being dropped.
	 */
	public void recycleLs(List ls){
		if (ls!=null) {
			for (Object hd : ls) {
				((PDFHDPageBean)hd).dropHDPageBean();
			}
		}
	}

	/**
	 * Tells whether the held tiles cover the screen window at the current scroll.
	 */
	public boolean ischeckContainsRect() {
		int scx = getScrollX();
		int scy = getScrollY();
		boolean res = targtRect.contains(scx, scy, scx + devicewidth, scy
				+ deviceheight);
		return res;
	}

	public float sacle(float d1, float d2) {
		return d1 / d2;
	}


	public  boolean isZoom() {
		return isZoom;
	}

	public boolean isLoad() {
		return isLoad;
	}

	/**
	 * Converts a view touch to page-source units, e.g. fsr 2, touch (100,50), scroll (300,0) gives
	 * (200,25).
	 */
	public LinkInfo hitLink(float x, float y) {
		if (mLinks!=null) {
			x+=getScrollX();
			y+=getScrollY();
			float fsr=mSourceScale*ratio;
			x=x/fsr;
			y=y/fsr;
			for (LinkInfo mLink : mLinks) {
				if (mLink.rect.contains(x, y))
					return mLink;
			}
		}
		return null;
	}

	public interface IRedraw { 
		
		/**重新加载pdf文件图片
		 * @param rect pdf文件的高四个对应坐标值
		 * @param pageNumber
		 */
		public void loadraw(Rect rect, int width, int height, int pageNumber);
		public void cancelLoadHd();
		public void showOrhideView();
		public void moveLeft(int ofx);
		public void moveRight(int ofx);
		public void openLinkInfo(LinkInfo linkInfo);
	}

	public static class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		final PDFReaderView readerView;
		
		public MyGestureDetector(PDFReaderView readerView) {
			super();
			this.readerView = readerView;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			boolean res=false;
			// Double taps act only while the full bitmap is drawn, and only on the UP of the
			// second tap.
			if (!readerView.isdrawNormalBl) {
				res=false;
			}else if (e.getAction()==MotionEvent.ACTION_UP) {
				readerView.ondoubleTouch(e);
				res=true;
			}else {
				Log.e("mg", "onDoubleTap:  ");
				res=super.onDoubleTapEvent(e);
			}
			return res;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on a link opens it; anywhere else toggles the surrounding UI.
			LinkInfo link = readerView.hitLink(e.getX(), e.getY());
			if (link == null) {
				if (readerView.iredraw!=null) {
					readerView.iredraw.showOrhideView();
				}
			} else {
				if (readerView.iredraw!=null) {
					readerView.iredraw.openLinkInfo(link);
				}
			}
			return true;
		}
	}
}
