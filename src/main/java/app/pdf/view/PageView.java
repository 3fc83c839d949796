/*
 * A custom Android view that shows one PDF page: a preview bitmap, then a full-page bitmap, then,
 * once zoomed, high-resolution patches covering the visible area. Touch input pans the page by
 * scrolling the view, and a two-finger pinch zooms by growing pageBounds relative to the unscaled
 * pageRect. After a gesture ends while zoomed, a delayed handler message is posted. A patch task
 * is started for the clipped visible rectangle, and its result comes back through onPatchReady.
 * The view keeps a patch list only if the area still matches what was last requested. setPage must
 * come after setCore and the bitmap setters, because resetView reads the view size and the page
 * rectangle.
 */
package app.pdf.view;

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
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.view.mupdf.BitmapHolder;

import java.util.List;

public class PageView extends View {
    /**
     * Full-resolution page bitmap; while it is non-null it takes priority over the preview in
     * onDraw.
     */
    private BitmapHolder fullPage;
    private BitmapHolder previewPage;
    public MuPDFCore core;
    /**
     * High-resolution tiles for the current zoom; each one is drawn into its own page rectangle on
     * top of the full page.
     */
    private List<PDFHDPageBean> patches;
    int pageNumber;
    private PageListener listener;
    /**
     * Page size at scale 1, in view coordinates; setPage stores the caller's RectF object itself,
     * so changes made by the caller show here.
     */
    private RectF pageRect;



    private AsyncTask<Void, Void, BitmapHolder> renderTask;

    /**
     * Touch modes: a single finger means drag, and a second pointer switches to zoom until the
     * gesture ends.
     */
    private final int MODE_IDLE=0x10;
    private final int MODE_DRAG=0x11;
    private final int MODE_ZOOM=0x12;
    private static final float MIN_ZOOM_STEP = 0.25f;
    private int mode=MODE_IDLE;

    /**
     * Offsets that resetView computes to center an unzoomed page in the view.
     */
    private int offsetX=0;
    private int offsetY=0;

    private boolean zoomed=false;
    /**
     * Ratio of the zoomed page width to the unscaled page width, kept between 1 and maxScale by
     * zoomBy.
     */
    private float scale=1f;
    private float maxScale=5f;
    private Scroller scroller;
    /**
     * Page rectangle at the current zoom, in scroll coordinates; every scroll limit and overflow
     * check is measured against it.
     */
    private Rect pageBounds;
    private float lastSpan;
    /**
     * Pinch midpoint captured when the second finger goes down; it is not updated while the pinch
     * continues.
     */
    private Point pinchCenter;
    private boolean showBase =true;
    private boolean showFull =false;
    private boolean showPatches =false; //是否使用分块显示（默认false,在使用，使用分块后改为true）


    private Paint bgPaint;
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Area last sent out for patch rendering; it is cleared once matching patches arrive.
     */
    private Rect visibleRect;
    /**
     * Area covered by the patches currently held, used to decide whether the viewport needs new
     * ones.
     */
    private Rect targetRect;
    public GestureDetector gestureDetector;
    private AsyncTask<Void,Void,List<PDFHDPageBean>> patchTask;

    public PageView(Context context){
        super(context);
        initPaints();
    }

    private void drawFullPage(Canvas canvas){
        if(fullPage!=null&&pageBounds!=null) {
            canvas.drawBitmap(fullPage.getBitmap(),
                    null, pageBounds, bgPaint);
        }
    }

    private void drawBasePage(Canvas canvas){
        if(previewPage!=null&&pageRect!=null&&!pageRect.isEmpty()){
            canvas.drawBitmap(previewPage.getBitmap(),
                    null,pageRect,bgPaint);
        }
    }

    /**
     * Returns to the unzoomed state: bounds become the integer copy of pageRect, patches are
     * dropped, and the page is centered. For example, a 1080-wide view and a 900-wide page give pw
     * = 90, and scrollTo(-90, …) shifts the content 90 px to the right.
     */
    private void resetView(){

        showFull =fullPage!=null;

        // Keeps the preview flag as it was unless a full bitmap exists, which always hides the
        // preview.
        showBase=showFull?false:showBase;


        showPatches=false;

        stopScroll();

        zoomed=false;
        visibleRect.setEmpty();
        targetRect.setEmpty();
        scale=1f;
        copyRect(pageBounds,pageRect);


        int pw=(int)(viewWidth-pageRect.width())/2;

        int ph=(int)(viewHeight-pageRect.height())/2;


        offsetX=pw;
        offsetY=ph;


        // The negative scroll moves the content down and right; when nothing overflows, the
        // overridden scrollTo passes these values through unchanged.
        scrollTo(-pw,-ph);




        recyclePatches(patches);

    }

    private void initPaints(){
        gestureDetector = new GestureDetector(getContext(), new TapListener());
        scroller = new Scroller(getContext());
        pageRect = new RectF();
        pageBounds = new Rect();
        targetRect = new Rect();
        visibleRect = new Rect();
        pinchCenter = new Point();

        bgPaint = new Paint();//view的背景，位图等可以通过 Paint 提供颜色，图形变换，滤镜，等信息执行绘制
        bgPaint.setColor(Color.WHITE);
        textPaint  = new Paint();
        textPaint.setTextSize(60f);
    }

    private void releaseViews(){
        scroller=null;
        gestureDetector=null;
        pageRect=null;
        pageBounds=null;
        targetRect=null;
        visibleRect=null;
        pinchCenter=null;
        bgPaint=null;
        listener=null;
        velocityTracker =null;
        // Lets GC reclaim the view's objects after detach; every reference is nulled, so no method
        // that touches them may run afterwards.
        System.gc();
        System.gc();
        System.gc();
    }

    private void stopScroll(){
        if(!scroller.isFinished()){
            scroller.abortAnimation();
        }
    }

    public void cancelRender(){
        if(renderTask!=null){
            renderTask.cancel(true);
            renderTask=null;
        }
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            postInvalidate();
        }
    }


    public interface PageListener{
        void onResetZoom();

        void onSingleTap();

        void onPatchRequest(Rect area, int width, int height, int i);

        void onScrollLeft(int dx);

        void onScrollRight(int dx);

    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setPage(int index,RectF actualSize,int viewWidth,int viewHeight){
        pageNumber=index;
        if(actualSize!=null){
            pageRect=actualSize;
        }
        // Reapplies the show flags for the current full bitmap, which calls setBasePage when there
        // is none.
        setFullPage(fullPage);

        // The view size has to be stored before resetView, which centers the page with it.
        this.viewWidth = viewWidth;
        this.viewHeight=viewHeight;
        resetView();
    }

    public float computeRatio(float a, float b){
        return a/b;
    }

    public RectF getPageRect(){
        return  pageRect;
    }

    public float getScale(){
        return scale;
    }

    public int getMaxScrollX(){
        // This is negative when the page is narrower than the view; scrollTo halves it to center
        // the page on that axis.
        return pageBounds.right-getWidth();
    }


    public int getMaxScrollY(){
        return pageBounds.bottom-getHeight();
    }

    public boolean hasVerticalOverflow(){
       // This compares against the stored viewHeight, while the max-scroll methods use the view's
       // measured size.
       return (pageBounds.height()-viewHeight)>0;
    }

    public boolean hasHorizontalOverflow(){
       return (pageBounds.width()-viewWidth)>0;
    }

    public boolean canScrollLeft(){
        return getScrollX()>0;
    }


    public boolean canScrollRight(){
       return getScrollX()<pageBounds.width()-getWidth();
    }



    public boolean isShowingFull(){
        return showFull;
    }


    public boolean isZoomed(){
        return zoomed;
    }

    /**
     * Returns true only when the whole viewport at the current scroll lies inside the area the
     * patches cover.
     */
    public boolean isPatchAreaVisible(){
        int left=getScrollX();
        int top=getScrollY();
        if(targetRect.contains(left,top,left+viewWidth,top+viewHeight)){
            return true;
        }
        return false;
    }




    /**
     * Distance between the first two pointers; the ratio of successive spans becomes the zoom
     * step.
     */
    private float computeSpan(MotionEvent event){
        float dx=event.getX(0)-event.getX(1);
        float dy=event.getY(0)-event.getY(1);
        return (float)Math.sqrt(dx*dx+dy*dy);
    }

    /**
     * dz is a relative change, so 0.1 makes the page 10% larger. The compound assignment truncates
     * to int: a right edge of 1000 becomes 1100.
     */
    public void zoomBy(float dz){
        pageBounds.right*=dz+1;
        pageBounds.bottom*=dz+1;


        float ratio=computeRatio(pageBounds.width(),pageRect.width());
        // Within (1.05, maxScale) the zoom is applied. Outside it, the ratio is clamped and the
        // bounds are rebuilt from pageRect so they do not drift.
        if(ratio>1.05F&&ratio<maxScale){
            showPatches=false;
            // Keeps the content under the pinch point in place: new scroll = scroll·(1+dz) +
            // center·dz. With scroll 100, center 200 and dz 0.5, content point 300 moves to 450
            // and the new scroll is 450 − 200 = 250.
            scrollTo((int)(getScrollX()*(dz+1)+(int)(pinchCenter.x*dz)),(int)(getScrollY()*(dz+1))+(int)(pinchCenter.y*dz));

            // Patches rendered at the old scale no longer fit, so they are released.
            recyclePatches(patches);
        }else{
            ratio=Math.max(1f,Math.min(maxScale,ratio));

            pageBounds.right=(int) (pageRect.right*ratio);
            pageBounds.bottom=(int) (pageRect.bottom*ratio);

        }
        scale=ratio;
        zoomed=true;
        postInvalidate();


    }



    public void updateVisibleRegion(){
        // Uses the scroller's final position, so a fling that is still running asks for the area
        // where it will come to rest.
        int left=scroller.getFinalX();

        int top=scroller.getFinalY();

        if(this.listener==null&&!isZoomed()&&visibleRect.equals(targetRect)){
            return ;
        }
        Log.e("mg","left:  "+left+"   top:"+top);
        Log.e("mg","targtRect:  "+targetRect);
        // A new request is made only when the viewport at that position leaves targetRect, or when
        // no patches are held yet.
        if(!targetRect.contains(left,top,(left+this.viewWidth),(top+this.viewHeight))||(patches==null)){
            // A page narrower than the view is requested as a whole.
            if(pageBounds.width()<viewWidth){
                visibleRect.set(0,0,pageBounds.right,pageBounds.bottom);
                listener.onPatchRequest(visibleRect,pageBounds.width(),pageBounds.height(),this.pageNumber);
            }else{
                int offsetX=(viewWidth-viewWidth)/2;
                int offsetY=(viewHeight-viewHeight)/2;


                // The requested area is clamped to the page bounds; on a 1500×2000 page with a
                // 1080×1920 view at left 600, the right edge is cut from 1680 to 1500.
                left=left-offsetX;
                if(left<0){
                    left=0;
                }
                top=top-offsetY;
                if(top<0){
                    top=0;
                }

                int right=left+viewWidth;
                int bottom=top+viewHeight;

                if(right>pageBounds.right){
                    right=pageBounds.right;
                }

                if(bottom>pageBounds.bottom){
                    bottom=pageBounds.bottom;
                }

                visibleRect.set(left,top,right,bottom);

                listener.onPatchRequest(visibleRect,pageBounds.width(),pageBounds.height(),this.pageNumber);

            }

            // A clipped area can have zero size, for example when the scroll lies past the page;
            // no task is started for it.
            if(visibleRect.width()>0&&visibleRect.height()>0){
                requestPatch(0,visibleRect,pageBounds.width(),pageBounds.height());
            }


        }

    }

    public void resetPatches(){
        recyclePatches(patches);
        targetRect.setEmpty();
        visibleRect.setEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRender();
        cancelPatchTask();
        releaseViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is given in scrolled coordinates because the content is drawn at page positions
        // and moved by the view's scroll.
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        // Draw priority: the preview alone, otherwise the full page with optional patches,
        // otherwise a numbered placeholder.
        if(showBase){
            drawBasePage(canvas);
        }else if(showFull){
            drawFullPage(canvas);

            if(showPatches)
                drawPatches(canvas);
        }else{
            drawPlaceholder(canvas);
        }
    }

    public void startRender(){
        cancelRender();

        // With no page size there is nothing to render, and the earlier task has already been
        // cancelled.
        if(getPageRect().isEmpty()){
            return ;
        }
        renderTask = new ThumbnailClickListener(this);
        renderTask.execute();
    }



    public void cancelPatchTask(){
        if(patchTask!=null){
            patchTask.cancel(true);
            patchTask=null;
        }
    }


    public Handler handler=new PreviewClickListener(this);

    private VelocityTracker velocityTracker;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on the first event of a gesture and recycled on ACTION_UP, so
        // each gesture starts with fresh velocity data.
        if(velocityTracker==null){
            velocityTracker =VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // The gesture detector sees every event only to detect single taps; the switch below
        // always consumes the event.
        gestureDetector.onTouchEvent(event);

        int action=event.getAction()&MotionEvent.ACTION_MASK;

        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                mode=MODE_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only while zoomed; dx is positive when the finger moves left, so
                // scrollBy moves the content with the finger.
                if(mode==MODE_DRAG&&zoomed){
                    int dx=(int)(lastTouchX-event.getX());
                    int dy=(int)(lastTouchY-event.getY());

                    // A clearly horizontal move (|dx| more than 10 px above |dy|) that meets the
                    // page edge is handed to the listener instead of scrolling.
                    if((!canScrollLeft())&&(Math.abs(dx)>(Math.abs(dy)+10))&&(dx<0)){
                        this.listener.onScrollLeft(dx);
                    }else if((!canScrollRight())&&(Math.abs(dx)>(Math.abs(dy)+10))&&(dx>0)){
                        this.listener.onScrollRight(dx);
                    }else{
                        scrollBy(dx,dy);
                    }
                    lastTouchX=event.getX();
                    lastTouchY=event.getY();
                }else if(event.getPointerCount()==2&&mode==MODE_ZOOM&&showFull){
                    float newSpan=computeSpan(event);
                    Log.e("mg","newZoom:   "+newSpan/lastSpan);
                    zoomBy(newSpan/lastSpan-1);
                    lastSpan=newSpan;

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(event.getPointerCount()==2){
                    computeMidpoint(pinchCenter,event);
                    lastSpan=computeSpan(event);
                    mode=MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:




                // Velocity is in pixels per second; it is negated because scrolling runs opposite
                // to the finger, and the fling is held within [0, max scroll].
                velocityTracker.computeCurrentVelocity(1000);
                if(hasVerticalOverflow()||hasHorizontalOverflow()){
                scroller.fling(getScrollX(),getScrollY(),
                        (int)-velocityTracker.getXVelocity(),(int) -velocityTracker.getYVelocity(),0,getMaxScrollX(),0,getMaxScrollY());
                scroller.extendDuration(300);
                }else{
                    // A pinch that ends below 1.1× on a page that fits the view snaps back to the
                    // unzoomed state.
                    if(scale<1.1F&&mode==MODE_ZOOM){
                        resetView();
                        if (listener != null) {
                            listener.onResetZoom();
                        }
                    }
                }
                // Requests patches when zoomed and none are shown, none were requested, or the
                // request does not cover the current target.
                if(zoomed&&(visibleRect.isEmpty()||!showPatches||!visibleRect.contains(targetRect))){
                    schedulePatchUpdate();
                }


                mode=MODE_IDLE;
                velocityTracker.recycle();
                velocityTracker=null;
                postInvalidate();
                break;
        }
        return true;
    }

    // Clamps scrolling to the page bounds on each axis where the page overflows the view
    @Override
    public void scrollTo(int x, int y) {
        // Each axis that overflows is clamped to [0, max]; an axis that fits is fixed at half its
        // negative max, which centers it. For example, a page bottom of 800 in a 1000-tall view
        // gives y = −100.
        if(hasHorizontalOverflow()&&hasVerticalOverflow()){
            super.scrollTo(Math.min(Math.max(x,0),getMaxScrollX()),Math.min(Math.max(y,0),getMaxScrollY()));
        }else if(hasHorizontalOverflow()){
            super.scrollTo(Math.min(Math.max(x,0),getMaxScrollX()),getMaxScrollY()/2);
        }else if(hasVerticalOverflow()){
            super.scrollTo(getMaxScrollX()/2,Math.min(Math.max(y,0),getMaxScrollY()));
        }else{
            super.scrollTo(x,y);
        }
    }




    public void schedulePatchUpdate(){
        // If the patches already cover the whole zoomed page, nothing more can be gained from
        // another request.
        if(targetRect.equals(pageBounds)){
            return ;
        }
        // Any pending message 0 is removed first, so a burst of calls leaves only the last one,
        // posted 100 ms later.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,100);
    }

    private void drawPlaceholder(Canvas canvas){
        if(pageRect!=null){
            textPaint.setColor(Color.BLACK);
            canvas.drawRect(pageRect,bgPaint);
            // Shows the 1-based page number with its baseline starting at the page center.
            canvas.drawText(this.pageNumber+1+"",pageRect.centerX(),pageRect.centerY(),textPaint);
        }
    }

    private void copyRect(Rect dst,RectF src){
        dst.set((int)src.left,(int)src.top,(int)src.right,(int)src.bottom);
    }

    public void setFullPage(BitmapHolder bm){
        fullPage=bm;
        if(fullPage!=null){
            showFull =true;
            showBase =false;
        }else{
            showFull =false;
            setBasePage(previewPage);
        }
        invalidate();

    }

    private void drawPatches(Canvas canvas){
        if(patches!=null){
            for(PDFHDPageBean patch:patches){
                if(patch.getHdbmp()!=null){
                    canvas.drawBitmap(patch.getHdbmp(),null,patch.getPageRt(),bgPaint);
                }
            }
        }
    }

    /**
     * core must be set through setCore before any rendering call.
     */
    protected  Bitmap renderBitmap(int pageIndex,int width,int height,int patchX,int patchY,int patchWidth,int patchHeight){
        Bitmap bm=core.drawPage(pageIndex,width,height,patchX,patchY,patchWidth,patchHeight,null);
        return bm;
    }



    protected BitmapHolder renderPage(int idx,RectF size){
        // Renders the whole page at pageRect size as a single patch that starts at the origin.
        Bitmap bm=renderBitmap(idx,(int)size.width(),(int)(size.height()),0,0,(int)size.width(),(int)size.height());
        BitmapHolder bitmap=new BitmapHolder();
        bitmap.setBitmap(bm);
        return bitmap;


    }

    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap();
            }
            return true;
        }
    }

    public void onPatchReady(List<PDFHDPageBean> newPatches,Rect patchArea){
        // A result is kept only if it matches the area most recently requested and the view is
        // still zoomed; any other result is released at once.
        if(visibleRect.equals(patchArea)&&zoomed){

            recyclePatches(patches);
            patches=newPatches;
            // visibleRect is cleared so the next update can tell that the pending request has been
            // answered.
            targetRect.setEmpty();
            visibleRect.setEmpty();
            if(patchArea!=null){
                targetRect.set(patchArea);
            }

            if(patches!=null){
                showPatches=true;
            }else{
                showPatches=false;
            }
            invalidate();
        }else{
            recyclePatches(newPatches);
        }
        // Runs after both branches, so the view keeps asking until the patches cover the viewport
        // or the whole page.
        schedulePatchUpdate();

    }

    public void recyclePatches(List<PDFHDPageBean> list){
        if(list!=null){
            for(PDFHDPageBean patch:list){
                patch.dropHDPageBean();
            }
        }
    }






    /**
     * Splits r into a grid with floor(sqrt(num)) columns and num/columns rows, stored column by
     * column. For num = 4 and a 100×200 rect there are 50×100 cells, and index = 2·i + j. An odd
     * num returns an array of nulls.
     */
    public Rect[] splitRects(Rect r,int num){
        Rect []rs=new Rect[num];
        if((num%2!=0)||num<=0){
            return rs;
        }
        int sr=(int)Math.sqrt(num);
        int w=r.left;
        int h=r.top;
        int subw=(r.right-w)/sr;
        int subh=(r.bottom-h)/(num/sr);
        for(int i=0;i<sr;i++){
            for(int j=0;j<num/sr;j++){
                Rect rect=new Rect(i*subw+w,j*subh+h,(i+1)*subw+w,(j+1)*subh+h);
                rs[(num/sr)*i+j]=rect;
            }
        }
        return rs;
    }

    public Bitmap recycleBitmap(Bitmap bm){
        if(bm!=null){
            bm.recycle();
            bm=null;
        }
        // The local assignment does not change the caller's variable; the method returns null for
        // every input.
        return bm;
    }

    public void setCore(MuPDFCore core){
        this.core=core;
    }

    /**
     * Releases both page bitmaps and the patches. With reset set, the sizes are also emptied and
     * the scroll returns to the origin.
     */
    public void clearPage(boolean reset){

        if(previewPage!=null){
            previewPage.release();
        }
        if(fullPage!=null){
            fullPage.release();
        }
        previewPage=fullPage=null;


        recyclePatches(patches);

        visibleRect.setEmpty();
        if(reset){
            showFull =false;
            showBase=false;
            pageRect.setEmpty();
            pageBounds.setEmpty();

            scrollTo(0,0);
        }
    }

    private void computeMidpoint(Point p,MotionEvent event){
        float mx=event.getX(0)+event.getX(1);
        float my=event.getY(0)+event.getY(1);
        // The sums are cast to int before the integer halving, so a fractional half is dropped.
        p.set((int)mx/2,(int)my/2);

    }

    public void rememberTouch(MotionEvent event){
        lastTouchX=event.getX();
        lastTouchY=event.getY();
    }


    public void clearVisibleRect(){
        visibleRect.setEmpty();
    }

    public void setBasePage(BitmapHolder page) {
        previewPage = page;

        // The preview is shown only while no full bitmap exists.
        if(previewPage!=null&&fullPage==null) {
            showBase=true;
        }else{
            showBase=false;
        }
        invalidate();
        Log.w("mg","phd： "+page);
    }

    public void requestPatch( int patchX, Rect area, int width, int height) {
        // Only one patch task runs at a time; starting a new request cancels the previous one.
        cancelPatchTask();
        patchTask =new SlideViewCallback(this,area,patchX, width, height);
        patchTask.execute();
    }
}
