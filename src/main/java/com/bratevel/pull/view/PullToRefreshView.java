/*
 * Lays out a refresh header above one scrollable child, the target, and lets the user drag the
 * target down to reveal the header. dispatchTouchEvent measures each drag from the touch-down
 * point and asks shouldIntercept whether to take it over. While it intercepts, moveByDelta shifts
 * the target and reports progress and state to the header, which is the state listener. On
 * release, settle either snaps to the header height or scrolls back, using a Scroller that
 * computeScroll drives through moveTo. A target that implements FooterController asks for more
 * data through onLoadRequest, and the loading and footerLoading flags keep refresh and load-more
 * from running together.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullToRefreshView extends RelativeLayout implements PullLoadCallback {

    /**
     * Receives the pull state, refresh start and stop, and drag progress; findChildViews registers
     * the header here.
     */
    public static interface PullStateListener {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RELEASE = 1;
        public static final int STATE_REFRESHING = 2;

        public int getState();

        public void onRefreshing(boolean isRefreshing);

        public void onStateChanged(int state);

        public void onPullProgress(int offset, int value, int maxValue);
    }

    private View target;
    private LoadListener loadListener;
    private PullStateListener stateListener;
    /**
     * lastY is the previous event's y, used for per-move deltas; downX and downY are the gesture
     * origin used by shouldIntercept.
     */
    private float lastY;
    private float downY;
    private float downX;

    private int touchSlop;
    RefreshHeadView headView;
    private FooterController footController;
    private Scroller scroller;

    /**
     * The target's current top offset; 0 means the header is hidden.
     */
    private int currentOffset;
    /**
     * getPullRatio divides by this as a float, so while it is 0 the ratio is Infinity or NaN
     * rather than an exception.
     */
    int headerHeight = 0;
    /**
     * loading covers a pull refresh started by triggerLoad, and footerLoading covers a load-more;
     * each one blocks the other from starting.
     */
    private boolean loading = false;
    private boolean footerLoading = false;
    /**
     * Once set, this view keeps the gesture and children stop seeing events; the flag stays until
     * the next down event or until the header fully retracts.
     */
    private boolean intercepting = false;

    public void setStateListener(PullStateListener listener) {
        stateListener = listener;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        int delta = 0;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            stopScroll();
            downX = ev.getX();
            downY = ev.getY();
            lastY = ev.getY();
            // The decision is remade on every move event, so a drag that starts in the list can
            // still be taken over later.
            if (shouldIntercept(ev))
                intercepting = true;
            else
                intercepting = false;
            break;
        case MotionEvent.ACTION_MOVE:
            delta = (int) (y - lastY);
            lastY = y;
            boolean wasIntercepting = intercepting;
            // moveByDelta always returns true, so interception continues until the header is back
            // at offset 0.
            if (shouldIntercept(ev)) {
                intercepting = moveByDelta(delta);
                if (intercepting) {
                    // 头部已完全收回：事件交还给子视图，并以当前位置为新的起点
                    if (currentOffset == 0) {
                        intercepting = false;
                        downY = ev.getY();
                    }
                }
            } else
                intercepting = false;
            // On the first event taken over, children get a cancel so they drop their own scroll
            // or press.
            if (intercepting && !wasIntercepting) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            settle();
            break;
        case MotionEvent.ACTION_UP:
            settle();
            break;
        default:
            break;
        }

        // Intercepted events are consumed here and never reach the children.
        if (!intercepting)
            return super.dispatchTouchEvent(ev);
        else
            return intercepting;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildViews();
    }

    /**
     * 判断目标视图是否已滚动到顶部
     */
    private boolean isTargetAtTop() {
        if (target instanceof AbsListView) {
            return isListAtTop();
        }
        // Other targets count as at the top when they are not scrolled.
        if (target instanceof MyRecyclerView) {
            MyRecyclerView list = (MyRecyclerView) target;
            return list.isAtTop();
        }
        return target.getScrollY() == 0;
    }

    /**
     * find the header and the target among the child views
     */
    private void findChildViews() {
        int count = getChildCount();
        // Any child that is not a RefreshHeadView becomes the target, so with several such
        // children the last one wins.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeadView) {
                headView = (RefreshHeadView) child;
            } else {
                target = child;
            }
        }
        if (target == null || headView == null) {
            new Throwable("mTarget  , mRefreshHeadView ,mRefreshFootView don't null");
        }
        headView.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeadViewLayoutListener(this));
        setStateListener(headView);
        if (target instanceof FooterController) {
            footController = (FooterController) target;
            // The footer gets this view as its callback, and its requests come back through
            // onLoadRequest.
            footController.attachPullView(PullToRefreshView.this);
        }
    }

    private int getRefreshState() {
        // Gives -1 when no listener is set, which matches none of the state constants.
        return stateListener != null ? stateListener.getState()
                : -1;
    }

    private float getPullRatio() {
        return currentOffset * 1.0f / headerHeight;
    }

    /**
     * 手指 放开 后稳定状态
     */
    private void settle() {
        // Nothing happens unless the target has been dragged down. A pull that reaches the full
        // header height snaps to it; a shorter pull scrolls back.
        if (isHeaderPulled()) {
            if (currentOffset >= headerHeight) {

                snapToHeader();
            } else {
                // 否则，向上滚动隐藏头部
                resetHeader();
            }
        }
    }

    /**
     * 判断列表最后一项的底部是否在列表范围内
     */
    @Deprecated
    boolean isListAtBottom() {
        AbsListView list = (AbsListView) target;
        Adapter adapter = list.getAdapter();

        if (adapter == null || adapter.isEmpty())
            return true;
        int lastIndex = list.getCount() - 1;
        int lastVisibleIndex = list.getLastVisiblePosition();

        // The last or next-to-last adapter position must be visible, and its child's bottom must
        // lie within the list.
        if (lastVisibleIndex >= lastIndex - 1) {
            final int childIndex = lastVisibleIndex
                    - list.getFirstVisiblePosition();
            final View lastVisibleChild = list.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= list.getBottom();
            }
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    private boolean isListAtTop() {
        AbsListView list = (AbsListView) target;
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        int firstVisibleIndex = list.getFirstVisiblePosition();
        // Accepts the first or second position as the first visible row, then requires the first
        // child's top not to be above the list's top.
        if (firstVisibleIndex <= 1) {
            final View firstVisibleChild = list.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= list.getTop();
            }
        }
        return false;
    }

    /**
     * @return if header part is expanded
     */
    private boolean isHeaderPulled() {
        final int headTop = target.getTop();
        final int bottom = target.getBottom();
        // The header counts as out only when the target is pushed down and its bottom goes past
        // this view's height.
        return headTop > 0 && bottom > getHeight();
    }

    /**
     * Repeated calls during a refresh do nothing. The loading flag is set only when a load
     * listener exists, so without one the refresh state can be entered again.
     */
    final void triggerLoad() {
        if (loading) {
            return;
        }
        if (stateListener != null)
            stateListener.onRefreshing(true);
        if (loadListener != null) {
            loadListener.onLoadStart();
            loading = true;
        }
        notifyState(PullStateListener.STATE_REFRESHING);
    }

    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each animation frame moves the target to the scroller's current y; moveTo requests the
        // next frame.
        if (scroller.computeScrollOffset()) {
            final int currentY = scroller.getCurrY();
            moveTo(currentY);
        }
    }

    public void snapToHeader() {
        final int start = target.getTop();
        final int end = headerHeight;
        if (start == end) {
            return;
        }
        final int distance = end - start;
        final int duration = 400;
        scroller.startScroll(0, start, 0, distance, duration);
        // The ScrollEndTask runs 50 ms after the 400 ms scroll is due to finish.
        postDelayed(new ScrollEndTask(this), duration + 50);
    }

    /**
     * 按手指移动的距离拖动目标视图
     */
    private boolean moveByDelta(int delta) {

        int real = 0;
        // Pulling down is damped and pushing up is amplified: a delta of 10 moves 6 pixels, and
        // -10 moves -14.
        if (delta > 0) {
            real = (int) (delta * 0.6f);
        } else
            real = (int) (delta * 1.4f);

        final int start = target.getTop();
        // The target's top is clamped so it never goes above 0. For example, with the top at 5 and
        // a move of -14, it moves by only -5.
        if (real + start < 0) {
            real = -start;
        }
        target.offsetTopAndBottom(real);
        currentOffset = target.getTop();
        notifyProgress(real, start, headerHeight, true);

        // During a refresh the state is kept as it is; otherwise it is idle below the full header
        // height and release at or beyond it.
        if (getRefreshState() == PullStateListener.STATE_REFRESHING)
            return true;
        else
            notifyState(getPullRatio() < 1.0f ? PullStateListener.STATE_IDLE
                    : PullStateListener.STATE_RELEASE);
        return true;
    }

    public void finishRefreshing() {
        notifyState(PullStateListener.STATE_IDLE);
        if (stateListener != null)
            stateListener.onRefreshing(false);
        // resetHeader also clears the loading flag, so another refresh can start.
        resetHeader();

    }

    private void notifyState(int state) {
        if (stateListener != null)
            stateListener.onStateChanged(state);
    }

    private void notifyProgress(int offset, int value, int maxValue,
            boolean pulling) {
        if (stateListener != null)
            stateListener.onPullProgress(offset, value, maxValue);
    }

    private void moveTo(int position) {
        int start = target.getTop();
        int delta = position - start;
        target.offsetTopAndBottom(delta);
        currentOffset = target.getTop();
        // At either rest point, 0 or the header height, progress is not reported and no further
        // redraw is requested.
        if (currentOffset == 0
                || currentOffset == headerHeight) {
            return;
        }
        notifyProgress(delta, start, headerHeight, true);
        postInvalidate();
    }

    /**
     * 将头部滚动收回
     */
    public void resetHeader() {
        final int start = target.getTop();
        int distance = -start;
        final int duration = 400;

        // A negative top means there is nothing to retract.
        if (start < 0) {
            return;
        }
        scroller.startScroll(0, start, 0, distance, duration);

        postInvalidate();
        loading = false;
    }

    /**
     * Clears footerLoading so the next onLoadRequest is honoured, then passes remain on to the
     * footer.
     */
    public void finishLoadMore(String remain) {
        footerLoading = false;
        if (footController != null) {
            footController.onLoadComplete(remain);
        }
        return;

    }

    private boolean shouldIntercept(MotionEvent ev) {
        // vDistance keeps its sign, so only a downward drag can start a pull. The other two
        // distances are absolute values used to compare directions.
        int vDistance = (int) (ev.getY() - downY);
        int hDistance = (int) Math.abs(downX - ev.getX());
        int vDistance2 = (int) Math.abs(downY - ev.getY());

        // While a load-more runs, no drag is taken over, so the list scrolls normally.
        if (footerLoading) {
            return false;
        }

        // 当头部部分被拖拽出来时，不进行子拖拽事件消耗
        if (isHeaderPulled()) {
            return true;
        }

        // if the offset of horizontal is greater than vertical,
        // we assume that the touching will not fire the vertical scrolling if
        // there is a child scrolling view.
        if (hDistance > vDistance2) {
            return false;
        }
        // Example: down at y 100, now at y 130, x moved 5, touch slop 8. The drag is taken over
        // only if the target is at its top.
        return vDistance > 0 && vDistance2 > hDistance
                && vDistance2 > touchSlop && isTargetAtTop();
    }

    /**
     * The no-argument form starts a pull refresh; the lastKey form starts a load-more with the key
     * from the footer.
     */
    public interface LoadListener {
        void onLoadStart();

        void onLoadStart(String lastKey);
    }

    private void beginLoadMore(String lastKey) {
        // A request that arrives during a refresh or another load-more is ignored.
        if (!loading && !footerLoading) {
            if (footController != null) {
                footController.setLoading(false);
            }
            if (loadListener != null) {
                loadListener.onLoadStart(lastKey);
            }
            footerLoading = true;
            return;
        }
        return;
    }

    @Override
    public void onLoadRequest(String lastKey) {
        beginLoadMore(lastKey);
    }
}
