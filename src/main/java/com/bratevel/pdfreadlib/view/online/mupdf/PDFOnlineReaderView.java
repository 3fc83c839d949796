/*
 * An Android view that shows one PDF page in three layers: a preview bitmap, a full-page bitmap
 * rendered in the background through MuPDFCore, and high-resolution tiles of the visible region
 * while zoomed. Touch input drags, pinch-zooms (which rescales zoomRect) and flings through a
 * Scroller. Lifting a finger posts a delayed handler message that runs loadPartBitmap, which picks
 * a region, notifies IRedraw and starts a tile task; setHDPDFViewPage accepts the result only if
 * it still matches tempRect. pageRt holds the base size, zoomRect the scaled page, tempRect the
 * region in flight and targtRect the region the shown tiles cover, while three flags choose what
 * onDraw paints.
 */
package com.bratevel.pdfreadlib.view.online.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.ArrayList;
import java.util.List;

public class PDFOnlineReaderView extends View {

	
	/**
	 * Drives the fling after a finger lifts; computeScroll reads it, and loadPartBitmap uses its
	 * final position as the viewport origin.
	 */
	private Scroller scroller;
	//页面的宽和高
	private RectF pageRt;
	//当前屏幕的缩放大小
	private Rect zoomRect;
	//当前正在请求的高清图的位置信息   缩放大小信息
	private Rect targtRect;
	//临时rect数据，用来存储当前的HD页面的位置信息  缩放大小信息
	private Rect tempRect;
	//当前移动缩放的坐标点
	private Point mid;
	//上一次两指间距
	private float oldZoom;
	/**
	 * Upper zoom limit; changeRectF clamps the zoom to the range 1 to 5.
	 */
	private float targetRatio = 5f;
	/**
	 * Current zoomRect width divided by pageRt width; handlerLocal resets it to 1.
	 */
	private float ratio = 1f;
	/**
	 * Centering margin: device width 1080 and page width 1000 give 40, and handlerLocal scrolls to
	 * -40 so the page sits in the middle.
	 */
	private int offsetX;
	private int offsetY;
	//画笔
	private Paint mPaint;
	
	
	//预览图的图片信息
	private PDFBitmapHolder previewPb;
	//第一次加载图片信息
	private PDFBitmapHolder normalPb;
	//分块加载图片信息
	private List<PDFHDPageBean> hdLists;
	
	
	
	public GestureDetector myGD;
	
	private int pageNumber;
	private AsyncTask<Void, Void, PDFBitmapHolder> mDrawEntire;
	private AsyncTask<Void, Void, List<PDFHDPageBean>> mDrawHdEntire;

	public MuPDFCore mCore;
	private Paint tPaint;
	
	public float lastX;
	public float lastY;
	
	/**
	 * Set by every pinch step in changeRectF and cleared by handlerLocal; dragging and tile
	 * loading happen only while it is true.
	 */
	private boolean isZoom = false;
	
	//加载的接口
	private IRedraw iredraw;
	
	private int devicewidth;
	private int deviceheight;
	
	// These states the ImageView can be in 
	private final int NONE = 0x10;
	private final int DRAG = 0x11;
	private final int ZOOM = 0x12;
	/**
	 * DRAG on the first finger down, ZOOM when a second finger lands, NONE after the finger lifts.
	 */
	private int mode = NONE;
	
	private VelocityTracker velocityTracker;
	
	//放大系数
	private static final float scaleVelocity = 0.25f;
	/**
	 * Any message runs loadPartBitmap; loadBitmap removes the pending message and posts a new one
	 * 100 ms later, so rapid calls collapse into one load.
	 */
	public Handler myHandler;
	
	
	/**
	 * Together with the next two flags: onDraw paints either the preview alone, or the normal
	 * bitmap with optional tiles on top, or a blank placeholder.
	 */
	private boolean isdrawPreviewBl = true;//画预览图
	private boolean isdrawNormalBl = false;//画第一次加载的图片
	private boolean isdrawHdBl = false;//画高清图
	public PDFOnlineReaderView(Context context)
	{
		super(context);
		// The no-argument Handler binds to the looper of the thread that constructs the view, so
		// loadPartBitmap runs on that thread.
		myHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				loadPartBitmap();
			}
			
		};
		initComponent();
		
	}
	

	private void initComponent()
	{
		// The detector only reacts to a confirmed single tap; drag and pinch are handled in
		// onTouchEvent.
		myGD = new GestureDetector(this.getContext(), new MyGestureDetector());
		scroller = new Scroller(this.getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid = new Point();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		tPaint = new Paint();
		tPaint.setTextSize(60f);
	}
	
	public void setMuPDFCore(MuPDFCore core)
	{
		mCore = core;
	}
	
	
	public void cancelNormalTask() {
		// The field is nulled after cancelling, so calling this twice is harmless.
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}
	}
	
	public void cancelLoadHd() {
		if (mDrawHdEntire != null) {
			mDrawHdEntire.cancel(true);
			mDrawHdEntire = null;
		}
	}

	public void startLoadTask() {
		cancelNormalTask();
		// Skips rendering while pageRt is empty, as it is after clearData(true).
		if (!getPageRectF().isEmpty()) {
			mDrawEntire = new AsyncTask<Void, Void, PDFBitmapHolder>() {

				@Override
				protected PDFBitmapHolder doInBackground(Void... params) {
					return  drawPage(0, getPageRectF());
				}

				@Override
				protected void onPostExecute(PDFBitmapHolder bm) {
					if (isCancelled()) {
						bm.recycleBitmap();
					} else {
						setNormalPDFBp(bm);
					}
				}
			};
			mDrawEntire.execute();
		}
	}
	
	
	
	  /**
	   * Renders a patch of the page scaled to sizeX by sizeY; the patch offsets and size are in
	   * that scaled space.
	   */
	  protected Bitmap drawPage(int page, int sizeX, int sizeY,
              int patchX, int patchY, int patchWidth, int patchHeight) {
	      return mCore.drawPage(page, sizeX, sizeY, patchX, patchY,
	              patchWidth, patchHeight, null);
	  }
	  
	  protected PDFBitmapHolder drawPage(int page, RectF size){
		  // The patch covers the whole scaled size; the float sizes are truncated to int.
		  Bitmap bmp = drawPage(page, (int)size.width(), (int)size.height(), 0, 0, (int)size.width(), (int)size.height());
		  PDFBitmapHolder ph = new PDFBitmapHolder();
		  ph.setBitmap(bmp);
		  return ph;
	  }
	  
	  /**
	   * Splits the region into two tiles through getRect and renders each one against the full
	   * zoomed size zw by zh, so the tiles are sharp at the current zoom; cancellation is checked
	   * between tiles, so a partial list can come back.
	   */
	  public void startLoadHdTask(final int page, final Rect size,final int zw,final int zh)
	  {
		  cancelLoadHd();
		  mDrawHdEntire = new AsyncTask<Void, Void, List<PDFHDPageBean>>(){

			// Snapshot of the requested region, which shadows the view's field; onPostExecute
			// hands it to setHDPDFViewPage to check that the request is still current.
			private Rect tempRect = new Rect();
			  @Override
			protected void onPreExecute() {
				
			}
			

			@Override
			protected List<PDFHDPageBean> doInBackground(Void... params) {
				
				tempRect.set(size);
				// With num 2, getRect gives one column and two rows: region (0,0,1080,1920)
				// becomes (0,0,1080,960) and (0,960,1080,1920).
				Rect[] rct = getRect(size, 2);
				List<PDFHDPageBean> hdLists = new ArrayList<PDFHDPageBean>();
				for (int i = 0; i < rct.length; i++) {
					if(isCancelled())
						break;
					Bitmap bm = drawPage(page, zw, zh, rct[i].left, rct[i].top, rct[i].width(), rct[i].height());
					PDFHDPageBean pb = new PDFHDPageBean();
					PDFBitmapHolder hdbmp = new PDFBitmapHolder();
					hdbmp.setBitmap(bm);
					pb.setPageRt(rct[i]);
					pb.setHdbmp(hdbmp);
					hdLists.add(pb);
				}
				return hdLists;
				
			 }

			@Override
			protected void onPostExecute(List<PDFHDPageBean> hdLists) {
				if (isCancelled()&&tempRect.equals(size)) {
					recycleLs(hdLists);
					cancelTempRect();
				} else {
					setHDPDFViewPage(hdLists, tempRect);
				}
			}
		  };
		  mDrawHdEntire.execute();
	  }
	  
	public void setIRedraw(IRedraw iredraw)
	{
		this.iredraw = iredraw;
	}
	
	//页面设置
	public void setPage(int page,RectF sizeRectF ,int w ,int h)
	{
		// Order matters: the normal bitmap is reattached before handlerLocal derives the flags
		// from it, and the device size is stored first because the centering offsets use it.
		// pageRt keeps a reference to the caller's RectF.
		this.pageNumber = page;
		if(sizeRectF != null)
		pageRt = sizeRectF;
		setNormalPDFBp(normalPb);
		devicewidth = w;
		deviceheight = h;
		handlerLocal();
		
		
	}
	
	
	//取外界传入的块占测量时候的比率
	public float sacle(float newSize,float oldSize)
	{
		// Float division; an oldSize of zero gives infinity or NaN rather than an exception.
		return newSize/oldSize;
	}
	
	//修改测量测量大小
	public void changeRectF(float ratio)
	{
		// The argument is the relative change in finger spacing, so 0.1 turns right 1000 into
		// 1100; left and top stay put, so the page grows rightwards and downwards.
		zoomRect.right = (int)(zoomRect.right*(1+ratio));
		zoomRect.bottom = (int)(zoomRect.bottom*(1+ratio));
		float tempRatio = sacle(zoomRect.width(), pageRt.width());
		// Inside the range the scroll is scaled so the pinch midpoint stays about fixed (scroll
		// 200, mid.x 300, ratio 0.1 gives 220+30=250) and stale tiles are dropped; outside it, a
		// ratio of 5.4 is clamped to 5 and zoomRect is rebuilt as pageRt times 5.
		if (tempRatio > 1.05f&&tempRatio < targetRatio) {
			isdrawHdBl = false;
			scrollTo((int) (getScrollX() * (1 + ratio) + (int) (mid.x * ratio)), (int) (getScrollY() * (1 + ratio)) + (int) (mid.y * ratio));
			recycleLs(hdLists);
		} else {
			tempRatio = Math.max(1f ,Math.min(targetRatio, tempRatio));
			zoomRect.right = (int)(pageRt.right*tempRatio);
			zoomRect.bottom = (int)(pageRt.bottom*tempRatio);
		}
		
		this.ratio = tempRatio;
		isZoom = true;
		postInvalidate();
	
	}
	
	
	//画倒空白的文字
	private void drawBlankRectF(Canvas canvas)
	{
		if(pageRt != null)
		{
			// Fills the page area in white and writes the 1-based page number at its center.
			tPaint.setColor(Color.BLACK);
			canvas.drawRect(pageRt, mPaint);
			canvas.drawText((pageNumber+1)+"", pageRt.centerX(), pageRt.centerY(), tPaint);
			
		}
		
	}
	
	//画新的预览图
	private void drawNewPreviewBmp(Canvas canvas)
	{
		if(previewPb != null && pageRt != null &&!pageRt.isEmpty())
		{
			// The preview is stretched to the unzoomed page size.
			canvas.drawBitmap(previewPb.getBitmap(), null, pageRt, mPaint);
		}
	}
	
	//画新的第一次加载的图片
	private void drawNewNormalBmp(Canvas canvas)
	{
		if(normalPb != null && zoomRect != null)
		{
			// Stretched to zoomRect, so it is scaled up while zoomed until tiles are painted over
			// it.
			canvas.drawBitmap(normalPb.getBitmap(), null, zoomRect, mPaint);
		}
	}
	
	
	//画新高清图
	private void drawNewHdBmp(Canvas canvas)
	{
		
		if(hdLists != null)
		{
			for (PDFHDPageBean bean:hdLists) 
			{
				if(bean.getHdbmp()!= null)
				canvas.drawBitmap(bean.getHdbmp(), null, bean.getPageRt(),mPaint);
				
			}
		}
	}
	
	
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Clips to the visible window in scrolled coordinates, so nothing outside it is drawn.
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX()+getWidth(), getScrollY()+getHeight());
		if(isdrawPreviewBl)
		{
			drawNewPreviewBmp(canvas);
		}else{
			
			if(isdrawNormalBl)
			{
				drawNewNormalBmp(canvas);
				
				if(isdrawHdBl)
				{
					drawNewHdBmp(canvas);
				}
			}else{
				//如果源文件都为空那么久画空白
				drawBlankRectF(canvas);
			}
		}
		
	}
	
	
	
	
	
	//做一些回到原始状态的处理
	private void handlerLocal()
	{
		// Shows the normal bitmap if one exists, keeps the preview flag otherwise, hides tiles,
		// stops any fling and forgets pending and covered regions.
		isdrawNormalBl = normalPb != null ? true : false;
		isdrawPreviewBl = isdrawNormalBl ? false : isdrawPreviewBl;
		isdrawHdBl = false;
		
		stopScroller();
		isZoom = false;
		
		tempRect.setEmpty();
		targtRect.setEmpty();
		
		ratio = 1f;
		// Zoom returns to the base size with ratio 1.
		getRect(zoomRect,pageRt);
		offsetX = (int)(this.devicewidth - pageRt.width())/2;
		offsetY = (int)(this.deviceheight - pageRt.height())/2;
		// When the page fits on screen, the overridden scrollTo passes this negative scroll
		// through unchanged, which shifts the content by the margin.
		scrollTo(-offsetX, -offsetY);
		recycleLs(hdLists);
	}
	
	private void getRect(Rect zoomRect,RectF pageRt)
	{
		zoomRect.set((int)pageRt.left, (int)pageRt.top, (int)pageRt.right, (int)pageRt.bottom);
	}
	
	//设置加载的预览图
	public void setPerviewPDFBp(PDFBitmapHolder previewBp)
	{
		// The preview is shown only while no full-page bitmap is set.
		previewPb = previewBp;
		isdrawPreviewBl = previewBp != null && normalPb == null ? true:false;
		this.invalidate();
		Log.w("mg", "phd： " + previewPb);
	}
	
	//设置页面加载的图片
	public void setNormalPDFBp(PDFBitmapHolder pb)
	{
		this.normalPb = pb;
		if(normalPb != null)
		{
			isdrawNormalBl =true;
			isdrawPreviewBl = false;
		}else{
			isdrawNormalBl = false;
			// Without a full-page bitmap, the view falls back to the preview, or to blank when
			// there is none.
			setPerviewPDFBp(previewPb);
		}
		invalidate();
	}
	
	
	public  void setHDPDFViewPage(List<PDFHDPageBean> hdListsv,Rect size )
	{
		
		// Tiles are kept only if they match the region still wanted and the view is still zoomed;
		// otherwise they are recycled at once. loadBitmap then runs in both cases, in case the
		// viewport moved meanwhile.
		if(tempRect.equals(size) && isZoom)
		{
			recycleLs(hdLists);
			hdLists = hdListsv;
			targtRect.setEmpty();
			tempRect.setEmpty();
			if(size != null)
				targtRect.set(size);
			if(hdLists != null)
			{
				isdrawHdBl =true;
			}else
			{
				isdrawHdBl = false;
			}
			
			invalidate();
		}else {
			recycleLs(hdListsv);
		}
	   loadBitmap();
	}
	
	public RectF getPageRectF()
	{
		return pageRt;
	}
	
	@Override
	public void computeScroll()
	{
		// Advances the fling; the overridden scrollTo clamps each position to the page.
		if(scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			
		}
	}
	
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// One tracker per gesture, recycled on ACTION_UP.
		if(velocityTracker==null){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		myGD.onTouchEvent(event);
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a zoom, recording the midpoint and the starting
				// spacing.
				if(event.getPointerCount() == 2)
				{
					midPoint(mid, event);
					oldZoom = spacing(event);
					mode = ZOOM;
				}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode == DRAG && isZoom)
			{
				int moveX = (int)(lastX - event.getX());
				int moveY = (int)(lastY -event.getY());
				
				// moveX is negative when the finger moves right (lastX 100, x 150 gives -50). At
				// the left edge, a stroke more than 10 px more horizontal than vertical goes to
				// iredraw instead of scrolling.
				if(!isCanMoveLeft() && Math.abs(moveX) > Math.abs(moveY) + 10  && moveX < 0)
				{
					
					iredraw.moveLeft(moveX);
				}else if(!isCanMoveRight() && Math.abs(moveX) > Math.abs(moveY) + 10 && moveX > 0)
				{
					
					iredraw.moveRight(moveX);
				}else{
					
					scrollBy(moveX, moveY);
				}
				
				
				lastX = event.getX();
				lastY =event.getY();
			}else{
				// Pinching needs the full-page bitmap to be loaded.
				if(event.getPointerCount() == 2 && mode == ZOOM && isdrawNormalBl)
				{
					float newZoom = spacing(event);
					Log.e("mg", "newZoom:   "+newZoom/oldZoom);
					// Relative change in spacing: 200 to 220 gives 0.1.
					float scale =(float)(newZoom/oldZoom)-1;
					changeRectF(scale);
					oldZoom = newZoom;
				}
			}
			break;
		case  MotionEvent.ACTION_UP:
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			
			if(isBeyondHeight() || isBeyondWidth())
			{
				// Velocities are negated because the scroll runs opposite to the finger; the
				// bounds keep the fling inside the zoomed page.
				scroller.fling(getScrollX(), getScrollY(),  (int)-velocityTracker.getXVelocity(),(int) -velocityTracker.getYVelocity(),0, getRightLimit(), 0, getBottomLimit());
				scroller.extendDuration(300);//延时滑动0.3秒
			}else
			{
				// A pinch that ends below 1.1 times the base size snaps back to the base size and
				// cancels tile loading.
				if(ratio<1.1f && mode == ZOOM)
				{
					handlerLocal();
					if(iredraw!= null)
						iredraw.cancelLoadHd();
				}
				
			}
			
			
			// Requests tiles when nothing is pending, no tiles are shown, or the pending region
			// does not cover the shown one.
			if(isZoom && (tempRect.isEmpty() || !isdrawHdBl || !tempRect.contains(targtRect)))
			{
				loadBitmap();
			}
			
			
			mode = NONE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
		
			break;
		}
		
		
		return true;
	}
	
	
	public boolean isCanMoveLeft()
	{
		// True once the view has scrolled past the page's left edge.
		return getScrollX()>0 ? true:false;
	}
	
	/**
	 * True while the right edge of the zoomed page is still beyond the view.
	 */
	public boolean isCanMoveRight()
	{
		//右边临界点
		return getScrollX() < (zoomRect.width()-getWidth())? true:false;
	}
	
	
	//回收
	public  void recycleLs(List<PDFHDPageBean> hdLists)
	{
		// Each bean drops its bitmap, but the list keeps holding the beans.
		if(hdLists != null)
		{
			for (PDFHDPageBean bean:hdLists) 
			{
				bean.dropHDPageBean();
			}
		}
	}
	
	//回收图片
	public  Bitmap recycleBitmap(Bitmap bitmap)
	{
		// Returns null so callers can write bmp = recycleBitmap(bmp).
		if(bitmap != null)
		{
			bitmap.recycle();
		}
		return null;
	}
	
	private float spacing(MotionEvent event)
	{
		// Distance between the first two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x*x + y*y);
	}
	
	private void midPoint(Point point, MotionEvent event)
	{
		// Midpoint in view coordinates, not scrolled ones.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set((int)x/2, (int)y/2);
	}
	
	//判断滑动到底部的极限值
	public int getBottomLimit()
	{
		// Largest scrollY that keeps the page bottom in view; it is negative when the page is
		// shorter than the view.
		return zoomRect.bottom - this.getHeight();
	}
	
	//判断滑动到右边的极限值
	public int getRightLimit()
	{
		return zoomRect.right - this.getWidth();
	}
	
	
	//判断水平方向是否超出屏幕宽度
	public boolean isBeyondWidth()
	{
		// Compares against the device size passed to setPage, not the view size.
		return (zoomRect.width()-devicewidth) > 0;
	}
	
	//判断垂直方向是否超出屏幕高度
	public boolean isBeyondHeight()
	{
		return (zoomRect.height() - deviceheight) > 0;
	}
	
	//取放大倍数
	public float getRatio()
	{
		return ratio;
	}
	
	
	
	@Override
	public void scrollTo(int x, int y) {
		
		 // An axis that overflows is clamped to 0..limit; an axis that fits is centered at half
		 // the negative limit (view 1920, page 1500 gives limit -420 and scroll -210, so 210 px of
		 // margin on each side).
		 if(isBeyondWidth() && isBeyondHeight())
		{
			 	super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()),Math.min(Math.max(y, 0), getBottomLimit()));
		}else if(isBeyondWidth())
		{
				super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), getBottomLimit()/2);
		}else if(isBeyondHeight())
		{
				super.scrollTo(getRightLimit()/2, Math.min(Math.max(y, 0), getBottomLimit()));
		}else{
				super.scrollTo(x, y);
		}
	}
	
	public void loadBitmap()
	{
		// Nothing to load when the shown tiles already cover the whole zoomed page.
		if(targtRect.equals(zoomRect))
			return ;
		myHandler.removeMessages(0);
		myHandler.sendEmptyMessageDelayed(0, 100);
	}

	public boolean ischeckContainsRect()
	{
		int left = getScrollX();
		int top = getScrollY();
		// True when the shown tiles cover the whole device-sized viewport.
		return targtRect.contains(left, top, devicewidth+left, deviceheight + top);
	}
	
	public void loadPartBitmap()
	{
		
		// Uses where the fling ends rather than the current scroll, so the region matches where
		// the view will stop.
		int left = scroller.getFinalX();
		int top = scroller.getFinalY();
		
		
		if(iredraw == null)
		{
			return ;
		}
		
		Log.e("mg", "left:  "+left + "   top:"+top);
		Log.e("mg", "targtRect:  "+targtRect);
		// Reloads only when the viewport is not covered or no tiles exist.
		if(!targtRect.contains(left, top, devicewidth+left, deviceheight + top) || hdLists == null)
		{
			
			// A zoomed page narrower than the device is requested whole.
			if(zoomRect.width()<devicewidth)
			{
				tempRect.set(0, 0, zoomRect.right, zoomRect.bottom);
				iredraw.loadraw(tempRect, zoomRect.width(),zoomRect.height(),(int)pageNumber);
				
			}
			else
			{
				final int width = this.devicewidth;
				final int height = this.deviceheight;
				// width equals devicewidth here, so both offsets are 0. Example: left 500, top
				// -30, device 1080x1920, zoomed 2000x3000 gives (500,0,1580,1920).
				int offsetX = (width - devicewidth)/2;
				int offsetY = (height - deviceheight)/2;
				int l,t,r,b;
				if(left - offsetX < 0)
				{
					l = 0;
				}else
				{
					l = left - offsetX;
				}

				
				if(top - offsetY < 0)
				{
					t= 0;
				}else
				{
					t= top - offsetY;
				}
				
				r = l + width;
				b = t + height;
				
				
				
				if(r > zoomRect.right)
				{
					
					r = zoomRect.right;
				}
				
				if(b > zoomRect.bottom)
				{
					b = zoomRect.bottom;
				}
				
				tempRect.set(l, t, r, b);
				iredraw.loadraw(tempRect, zoomRect.width(), zoomRect.height(), pageNumber);
			}
			
			// Empty regions are skipped, for example after zoomRect has been emptied.
			if(tempRect.width()>0&&tempRect.height()>0){
				startLoadHdTask(0, tempRect, zoomRect.width(),zoomRect.height());
			}
		}
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Tasks and the pending message are cancelled before onDestroy nulls the fields their
		// callbacks read.
		cancelNormalTask();
		cancelLoadHd();
		myHandler.removeMessages(0);
		onDestroy();
	}
	private void onDestroy()
	{
		scroller = null;
		myGD = null;
		pageRt = null;
		zoomRect = null;
		targtRect = null;
		tempRect = null;
		mid = null;
		mPaint = null;
		iredraw = null;
		velocityTracker = null;
		System.gc();
		System.gc();
		System.gc();
	}
	
	/**
	 * Host callbacks: loadraw gets the region and zoomed size, moveLeft and moveRight get the drag
	 * offset at the page edges, and showOrhideView runs on a single tap.
	 */
	public static interface IRedraw
	{
		public void loadraw(Rect rect,int w,int h,int page);
		public void cancelLoadHd();
		public void moveLeft(int xOffset);
		public void moveRight(int xOffset);
		public void showOrhideView();
		
	}
	
	//有没加载第一次图片
	public boolean isEmp()
	{
		// True once a full-page bitmap has been set.
		return isdrawNormalBl;
	}

	
	
	public boolean isZoom()
	{
		
		return isZoom;
	}
	private void  stopScroller()
	{
		if(!scroller.isFinished())
		{
			// Aborting leaves the scroller at its final position, which loadPartBitmap then reads.
			scroller.abortAnimation();
		}
	}
	
	public void setLastX(MotionEvent event)
	{
		// Lets outside code reset the drag anchor so the next move is measured from this event.
		lastX = event.getX();
		lastY = event.getY();
	}
	
	
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Fires only for a tap that is not part of a double tap.
			if(iredraw != null)
				iredraw.showOrhideView();
			
			
			return true;
		}
	}

	
	public void clearData(boolean recycle)
	{
		// Frees every bitmap; with recycle set it also empties the geometry, so startLoadTask does
		// nothing until setPage supplies a new page size.
		if(previewPb != null)
			previewPb.recycleBitmap();
		if(normalPb != null)
			normalPb.recycleBitmap();
		normalPb = null;
		previewPb = null;
		recycleLs(hdLists);
		
		tempRect.setEmpty();
		if(recycle)
		{
			isdrawNormalBl = false;
			isdrawPreviewBl = false;
			pageRt.setEmpty();
			zoomRect.setEmpty();
			scrollTo(0, 0);
		}
		
	}
	
	public void recycleHdData()
	{
		// Frees the tiles and forgets both the pending and the covered regions.
		recycleLs(hdLists);
		targtRect.setEmpty();
		tempRect.setEmpty();
	}
	
	public void cancelTempRect()
	{
		// An in-flight tile result no longer matches the empty tempRect, so setHDPDFViewPage will
		// recycle it.
		tempRect.setEmpty();
	}
	
	
	public  Rect[] getRect(Rect size , int num)
	{
		Rect[] arr = new Rect[num];
		// An odd num returns an array of nulls and 0 returns an empty one; otherwise there are
		// floor(sqrt(num)) columns and num/columns rows, and any leftover pixels from the integer
		// division are dropped.
		if(num % 2!=0 || num<=0)
			return arr;
		int w=(int)Math.sqrt(num);
		int h = num/w;
		int left = size.left;
		int top = size.top;
		
		int width = (size.right - size.left)/w;
		int height = (size.bottom-size.top)/h;
		for (int i = 0; i < w; i++) {
			for(int j=0;j<h;j++)
			{
				// Tiles are filled column by column: index j + i*h.
				arr[j+i*h] = new Rect(i*width+left, j*height+top, (i+1)*width+left,(j+1)*height+top);
			}
		}
		return arr;
		
		
	}
}
