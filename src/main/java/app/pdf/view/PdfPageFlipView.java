/*
 * Shows one document page per screen, with pages laid side by side at page * width on a wide
 * canvas that is scrolled to currentPage * width. Only three PageView children exist, and
 * getPageView picks one by page modulo three, so a flip reuses the child that held the page two
 * steps back. Each page shows a bitmap from getPagePath, and a MuPDFCore from openCore is kept per
 * page in documentCores and dropped when its child is reused. Touch moves scroll this view; after
 * a page calls onScrollLeft or onScrollRight, moves in that direction are forwarded to it, and on
 * lift the view flips or settles.
 */
package app.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.view.mupdf.BitmapHolder;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 横向翻页的ViewGroup, 三个页面视图循环复用.
 */
public abstract class PdfPageFlipView extends ViewGroup implements PageView.PageListener {

    /**
     * Horizontal speed in pixels per second, since onTouchEvent computes velocity over 1000 ms; a
     * lift faster than this can flip a page.
     */
    private static final int FLING_THRESHOLD = 100;
    int currentPage = 0;
    private int pageCount = 1;

    /**
     * Keys 0, 1 and 2 hold the three reused children; getPageView maps any page from -1 upward
     * onto these keys.
     */
    private SparseArray<View> pageViews = new SparseArray<View>(3);

    private int pendingPage = 0;
    /**
     * Set by the current PageView through onScrollLeft and onScrollRight, and cleared on each
     * finger lift in onTouchEvent.
     */
    private boolean draggingForward = false;
    private boolean draggingBackward = false;
    private int lastTouchX;

    /**
     * Looked up by page in loadPageView and getBitmapHolder, and cleared on detach and in
     * releaseAllPages.
     */
    private WeakHashMap<Integer, BitmapHolder> bitmapCache = new WeakHashMap<Integer, BitmapHolder>();
    /**
     * Holds a MuPDFCore per page, filled lazily by openPage and removed by releasePage.
     */
    private SparseArray<MuPDFCore> documentCores = new SparseArray<MuPDFCore>();
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private boolean scrollSettling = false;
    private boolean interceptingTouch = false;
    private boolean flipInProgress = false;
    private Handler handler = new RenderHandler(this);
    /**
     * Limits rememberPageTouch to one call per gesture; it is reset on ACTION_UP in
     * onInterceptTouchEvent.
     */
    private boolean tapDispatched = false;


    /**
     * 构造函数
     */
    public PdfPageFlipView(Context context) {
        super(context);
        initViews(context);
    }

    private boolean isValidPage(final int page) {
        return page > -1 && page < pageCount;
    }

    /**
     * Called after currentPage has been raised: the new neighbour currentPage + 1 lands in the
     * child that last held currentPage - 2, so that child is cleared without recycling its bitmap
     * and then reloaded.
     */
    private void showNextPage() {
        layoutPage(currentPage + 1);
        releasePage(currentPage + 1, false);
        loadPageIfValid(currentPage + 1);
        // Queues the current page's render on the handler with a 300 ms delay instead of rendering
        // it at once.
        scheduleDelayedPage(currentPage);
        onResetZoom();
    }

    /**
     * Mirror of showNextPage: currentPage - 1 reuses the child that held currentPage + 2.
     */
    private void showPreviousPage() {
        layoutPage(currentPage - 1);
        releasePage(currentPage - 1, false);
        loadPageIfValid(currentPage - 1);
        scheduleDelayedPage(currentPage);
        onResetZoom();
    }

    final boolean isPageReady(int page) {
        return ((PageView) getPageView(page)).isShowingFull();
    }

    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Clears patches on both neighbours of page, through the children that page - 1 and page + 1
     * map to.
     */
    private void recycleNeighbours(int page) {
        ((PageView) getPageView(page - 1)).resetPatches();
        ((PageView) getPageView(page + 1)).resetPatches();
    }

    private void loadPageIfValid(int page) {
        if (!isValidPage(page)) {
            return;
        }
        loadPageView(page);
    }

    /**
     * Uses the cached holder or decodes the file from getPagePath; if neither gives a bitmap, the
     * child keeps what it had.
     */
    private void loadPageView(int page) {
        BitmapHolder cachedPage = getBitmapHolder(page);
        if (cachedPage == null) {
            cachedPage = createPage(page);
        }
        if (cachedPage != null) {
            // Fits the bitmap size inside the view while keeping its aspect ratio, so the page
            // rect starts at 0,0 with the scaled size.
            PointF pageSize = toPointF(cachedPage.getBitmap());
            RectF pageBounds = toRectF(pageSize);
            ((PageView) getPageView(page)).setPage(page, pageBounds, getWidth(), getHeight());
            ((PageView) getPageView(page)).setBasePage(cachedPage);
        }
    }

    private void scrollToPage(int page) {
        int distance;
        // Example: width 1080, page 2 and scrollX 1900 give a distance of 260 over a 500 ms
        // animation; no animation starts when the view is already at the edge.
        if (getScrollX() != (page) * getWidth()) {
            distance = getWidth() * page - getScrollX();
            scroller.startScroll(getScrollX(), 0, distance, 0, 500);
            postInvalidate();
        }
    }

    // Whether the page is the current one and has no document core yet
    public synchronized boolean isPageUnloaded(int page) {
        return page == currentPage
                && documentCores.get(page) == null;
    }

    @Override
    public void computeScroll() {
        // Advances the Scroller animation one frame and asks for another draw until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        if (getPageScrollX() == getScrollX()) {
            scrollSettling = false;
        }
    }


    // Whether the page is the currently visible page or one of its neighbours
    public synchronized boolean isNearPage(int page) {
        // True for currentPage - 1, currentPage and currentPage + 1, the pages that have a child.
        return Math.abs(currentPage - page) < 2;
    }

    // Get the left edge of the currently visible page on the overall canvas
    public int getPageScrollX() {
        return getWidth() * currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * A zoomed current page counts as busy; drags are then left to the page, and flings forward
     * the lift to it.
     */
    public boolean isCurrentPageBusy() {
        return ((PageView) getPageView(currentPage)).isZoomed();
    }

    public boolean isBeforeCurrentPage() {
        return getScrollX() < getWidth() * currentPage;
    }

    public boolean isAfterCurrentPage() {
        return getScrollX() > (currentPage) * getWidth();
    }

    /**
     * The current page is loaded and queued for render before its neighbours.
     */
    public void refreshPages() {
        loadPageIfValid(currentPage);
        scheduleDelayedPage(currentPage);
        loadPageIfValid(currentPage - 1);
        loadPageIfValid(currentPage + 1);
    }

    public void refreshPage(int page) {
        loadPageView(page);
    }

    public void goToNextPage() {
        // At the last page the index stays put and a toast built from pageCount - 1 appears; the
        // scroll back to the edge and onPageChanged still run.
        if (currentPage >= pageCount - 1) {
            int limitCount = pageCount - 1;
            Toast.makeText(getContext(), "在线试读只能阅读" + limitCount + "页", Toast.LENGTH_SHORT).show();
        } else {
            currentPage++;
            showNextPage();
        }
        scrollToPage(currentPage);
        onPageChanged(currentPage);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCurrentRender();
        onResetZoom();
        bitmapCache.clear();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        interceptingTouch = super.onInterceptTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getX();
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                stopScroll();

                // Once a page has reported an edge, every move is taken by this view so that
                // onTouchEvent decides between scrolling and forwarding.
                if (draggingForward || draggingBackward) {
                    interceptingTouch = true;
                } else if (isCurrentPageBusy() || ev.getPointerCount() != 1) {
                    lastTouchX = (int) ev.getX();
                } else if (Math.abs(ev.getX() - lastTouchX) > 5) {
                    interceptingTouch = true;
                } else {
                    lastTouchX = (int) ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                tapDispatched = false;
                break;
        }
        return interceptingTouch;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are first placed in a row, then layoutPage reapplies the three page positions,
        // overriding that row.
        int offset = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                view.layout(offset, 0, offset + view.getMeasuredWidth(), view.getMeasuredHeight());
                offset += view.getMeasuredWidth();
            }
        }
        layoutPage(currentPage - 1);
        layoutPage(currentPage);
        layoutPage(currentPage + 1);
        // Re-aligns the scroll to the current page after a size change.
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with the parent's own specs, so every page view is as large
            // as this view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int velocityX;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second; a positive value means the finger moved right,
                // toward the previous page.
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
                // diff is how far the canvas is off the current page's edge, in either direction.
                int diff = Math.abs(getScrollX() - getPageScrollX());
                // A gesture that was being forwarded to the page ends there, and the view snaps
                // back to the current page.
                if (flipInProgress) {
                    forwardTouch(ev);
                    settleCurrentPage();
                } else if (velocityX > FLING_THRESHOLD && diff > getWidth() / 5) {
                    goToPreviousPage();
                    if (isCurrentPageBusy()) {
                        forwardTouch(ev);
                    }
                } else if (velocityX < -FLING_THRESHOLD && (diff > getWidth() / 5 || currentPage >= pageCount - 1)) {
                    goToNextPage();
                    if (isCurrentPageBusy()) {
                        forwardTouch(ev);
                    }
                } else {
                    settleCurrentPage();
                    if (draggingForward || draggingBackward) {
                        forwardTouch(ev);
                    }
                }
                // Flags and the tracker are reset on every lift, so each gesture starts without a
                // reported edge.
                flipInProgress = false;
                draggingForward = false;
                draggingBackward = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // x is positive when the finger moves left, which scrolls toward the next page.
                float x = lastTouchX - ev.getX();
                if (draggingForward && x > 0) {
                    if (isBeforeCurrentPage()) {
                        // Scrolls at most the gap back to the current page edge, so the canvas
                        // stops exactly there instead of passing it.
                        scrollBy((int) Math.min(x, getPageScrollX() - getScrollX()), 0);
                        flipInProgress = false;
                    } else {
                        // With the canvas at the edge the move belongs to the page: its first
                        // event is remembered, and flipInProgress makes the lift go to the page
                        // too.
                        rememberPageTouch(ev);
                        forwardTouch(ev);
                        flipInProgress = true;
                    }
                } else if (draggingBackward && x < 0) {
                    if (isAfterCurrentPage()) {
                        scrollBy((int) Math.max(x, getPageScrollX() - getScrollX()), 0);
                        flipInProgress = false;
                    } else {
                        rememberPageTouch(ev);
                        flipInProgress = true;
                        forwardTouch(ev);
                    }
                } else if (!scrollSettling) {
                    scrollBy((int) x, 0);
                    lastTouchX = (int) ev.getX();
                }
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps x to [0, width * (pageCount - 1)]; for width 1080 and 5 pages, any x above 4320
        // becomes 4320.
        int maxScrollX = getWidth() * (pageCount - 1);
        x = Math.max(0, Math.min(x, maxScrollX));
        super.scrollTo(x, y);
    }

    private void settleCurrentPage() {
        scrollToPage(currentPage);
    }

    public void rememberPageTouch(MotionEvent ev) {
        PageView pageView = (PageView) getPageView(currentPage);
        // Only the first event of a gesture reaches rememberTouch; tapDispatched blocks the rest.
        if (pageView != null && !tapDispatched) {
            pageView.rememberTouch(ev);
            tapDispatched = true;
        }
    }

    public void cancelCurrentRender() {
        PageView pageView = (PageView) getPageView(currentPage);
        pageView.cancelRender();
    }

    protected BitmapHolder createPage(int index) {
        // A null path or an undecodable file yields null, and loadPageView then leaves the page as
        // it was.
        String filePath = getPagePath(index);
        if (filePath == null) return null;
        Bitmap bitmap = decodeBitmap(filePath);
        if (bitmap == null) return null;
        BitmapHolder cachedPage = new BitmapHolder();
        cachedPage.setBitmap(bitmap);
        return cachedPage;
    }

    public Bitmap getCachedBitmap(int page) {
        return getBitmapHolder(page) == null ? null : getBitmapHolder(page).getBitmap();
    }

    public BitmapHolder getBitmapHolder(int page) {
        return bitmapCache.get(page);
    }

    public void goToPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            showPreviousPage();
        }
        scrollToPage(currentPage);
        onPageChanged(currentPage);
    }

    public abstract String getPagePath(int page);

    public abstract MuPDFCore openCore(int page);

    public abstract void onPageChanged(int page);/*页码改变*/

    public abstract void reloadDocument();

    /**
     * 初始化view.
     */
    private void initViews(Context context) {
        scroller = new Scroller(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PageView left = new PageView(context);
        PageView center = new PageView(context);
        PageView right = new PageView(context);
        addView(left, layoutParams);
        addView(center, layoutParams);
        addView(right, layoutParams);
        pageViews.put(0, left);
        pageViews.put(1, center);
        pageViews.put(2, right);
        left.setListener(this);
        center.setListener(this);
        right.setListener(this);
    }

    /**
     * 将页面视图放到该页的位置, 页码无效时收起.
     */
    private void layoutPage(int page) {
        // Example: with width 1080, page 3 occupies 3240 to 4320; page -1 or pageCount collapses
        // its child to an empty rect.
        if (page >= 0 && page < pageCount) {
            getPageView(page).layout(page * getWidth(), 0, (page + 1) * getWidth(),
                    getHeight());
        } else {
            getPageView(page).layout(0, 0, 0, 0);
        }
    }

    /**
     * Unlike a flip, this clears all three children and recycles their bitmaps.
     */
    public void releaseAllPages() {
        bitmapCache.clear();
        releasePage(currentPage, true);
        releasePage(currentPage - 1, true);
        releasePage(currentPage + 1, true);
    }

    public void scheduleDelayedPage(int index) {
        // Removes the message queued under the previous pendingPage, then queues what 0 with this
        // page for RenderHandler after 300 ms.
        handler.removeMessages(0, pendingPage);
        pendingPage = index;
        Message message = handler.obtainMessage(0, index);
        handler.sendMessageDelayed(message, 300);
    }

    private Point fitToViewSize(PointF bitmap) {
        // Scales by the tighter axis: a 1500x2000 bitmap in a 1080x1920 view gives min(0.72, 0.96)
        // = 0.72, so the result is 1080x1440.
        float ratio = Math.min((float) getWidth() / bitmap.x, (float) getHeight() / bitmap.y);
        return new Point((int) (bitmap.x * ratio), (int) (bitmap.y * ratio));
    }

    final RectF getPageBounds(int page) {
        return ((PageView) getPageView(page)).getPageRect();
    }

    private View getPageView(int page) {
        // Adding the size before the modulo keeps page -1 valid, since (-1 + 3) % 3 = 2; page 4
        // gives 1 and shares a child with page 1.
        int offset = (page + pageViews.size()) % pageViews.size();
        return pageViews.get(offset);
    }

    @Override
    public void onScrollRight(int page) {
        draggingBackward = true;
    }

    @Override
    public void onResetZoom() {
        ((PageView) getPageView(currentPage)).cancelPatchTask();
    }

    /**
     * The new page and count are set first, so the cancel, release and reload below all act on the
     * children around the new page.
     */
    public void resetPages(int page, int pageCount) {
        currentPage = page;
        this.pageCount = pageCount;
        cancelCurrentRender();
        onResetZoom();
        releaseAllPages();
        requestLayout();
        refreshPages();
    }

    @Override
    public void onScrollLeft(int page) {
        draggingForward = true;
    }

    public void forwardTouch(MotionEvent event) {
        View view = getPageView(currentPage);
        if (view != null) view.onTouchEvent(event);
    }

    private void releasePage(int index, boolean recycleBitmap) {
        ((PageView) getPageView(index)).clearPage(recycleBitmap);
        // The page's core, which may be null, goes to the onCoreReady hook before its entry is
        // removed.
        onCoreReady(documentCores.get(index));
        documentCores.remove(index);
    }

    public void onCoreReady(MuPDFCore core) {

    }

    public PointF toPointF(Bitmap bitmap) {
        return bitmap != null ? new PointF(bitmap.getWidth(), bitmap.getHeight()) : null;
    }

    public void openPage(int page, RectF bounds) {
        cancelCurrentRender();
        // An empty bounds rect stops here, after the current render was cancelled.
        if (bounds.isEmpty()) {
            return;
        }
        MuPDFCore core = documentCores.get(page);
        // Opens the core once per page; a null from openCore is stored too, and get returns null
        // for it, so the next call tries openCore again.
        if (core == null) {
            core = openCore(page);
            documentCores.put(page, core);
        }
        if (core != null) {
            ((PageView) getPageView(page)).setCore(core);
            ((PageView) getPageView(page)).startRender();
        }
    }

    public Bitmap decodeBitmap(String filePath) {
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (Error error) {
            error.printStackTrace();
            return null;
        }
    }

    public RectF toRectF(PointF pageSize) {
        RectF bounds = new RectF();
        Point screenSize = fitToViewSize(pageSize);
        bounds.set(0, 0, screenSize.x, screenSize.y);
        return bounds;
    }

    public void onPageSized(int page, Rect patch, int width, int height) {
        // A size report cancels the current page's patch task and clears the patches of page's
        // neighbours.
        onResetZoom();
        recycleNeighbours(page);
    }

    public void refreshAll(List<PDFHDPageBean> patches) {
        // A null list is ignored.
        if (patches != null) {
            for (PDFHDPageBean patch : patches) {
                patch.dropHDPageBean();
            }
        }
    }

    @Override
    public void onPatchRequest(Rect patch, int width, int height, int page) {
        onPageSized(page, patch, width, height);
    }

    @Override
    public void onSingleTap() {
        reloadDocument();
    }
}
