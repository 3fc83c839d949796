/*
 * Lets the user drag a single content child down past its top edge to refresh, or up past its
 * bottom edge to load more, with head and foot children found once inflation finishes.
 * dispatchTouchEvent decides on each move whether the gesture belongs to the pull, which is when
 * the content is at an edge or already offset. It then shifts the child by a damped amount with
 * offsetTopAndBottom, and listeners receive the new position and state. On release the child
 * either animates to the refresh limit while onRefresh fires, animates back, or triggers
 * onLoadMore. The busy flag blocks a second trigger until animateToTop or animateToBottom clears
 * it. Scroller animations are stepped in computeScroll, and state picks whether the top or the
 * bottom edge is driven.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class Copy_2_of_PullToRefreshView extends RelativeLayout {
    RefreshHeadView headView;
    RefreshFootView footView;

    /**
     * Both limits start at 0 and nothing in this class assigns them later; topLimit is the head
     * offset that counts as a full pull, and bottomLimit caps how far the content may be pushed
     * up.
     */
    int topLimit = 0, bottomLimit = 0;
    /**
     * Cached edges of targetView after the last move: topOffset mirrors getTop() on every path,
     * while bottomOffset mirrors getBottom() and is updated only on the bottom paths.
     */
    private int bottomOffset, topOffset;

    private boolean busy = false;//是否处于OverScroll后的弹回过程
    private boolean intercepting = false;//是否拦截了这个事件

    private final static int STATE_TOP = 1, STATE_BOTTOM = 2;

    /**
     * Chooses which edge computeScroll drives; the initial 0 matches neither constant, so no
     * animation step runs until an animateTo method sets it.
     */
    private int state = 0;
    private Scroller scroller;
    private int touchSlop;
    private float downX, downY, lastY;// 按下时点的坐标和上一次的纵坐标
    private View targetView;//pull view
    private RefreshListener refreshListener;
    private PullListener pullListener;
    private PullListener bottomPullListener;

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface PullListener {
        /**
         * Values passed to onStateChanged: below a full pull the state is IDLE, at or past
         * topLimit it is PULLING, and once a refresh fires it is RELEASING.
         */
        int STATE_IDLE = 0, STATE_PULLING = 1;
        int STATE_RELEASING = 2;

        /**
         * 移动成功回调
         *
         * @param distance     移动距离
         * @param currentTop   当前的位置
         * @param reachPostion 可以触发刷新或者加载更多的临界位置
         */
        void onPositionChanged(int distance, int currentTop, int reachPostion);

        /**
         * 是否忙碌中
         *
         * @param busy
         */
        void onBusyChanged(boolean busy);

        void onStateChanged(int state);
    }

    public Copy_2_of_PullToRefreshView(Context context) {
        this(context, null);
    }

    public Copy_2_of_PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // ViewGroups skip drawing by default; clearing that flag makes this layout take part in
        // drawing.
        setWillNotDraw(false);
    }

    /**
     * 向下移动
     */
    private boolean handlePullDown(int distanceY) {
        // Downward drags are damped and upward drags amplified, so the head is hard to pull open
        // but quick to push closed: 10 px down moves 6 px, and 10 px up moves 14 px.
        float k;
        if (distanceY > 0) {
            k = 0.6f;
        } else {
            k = 1.4f;
        }
        int deltaY = (int) (distanceY * k);
        int currentTop = targetView.getTop();
        // Clamps so the content never goes above its resting top: with top at 5 and deltaY -14,
        // deltaY becomes -5 and the top lands at 0.
        if (currentTop + deltaY < 0) {
            deltaY = 0 - currentTop;
        }
        targetView.offsetTopAndBottom(deltaY);
        topOffset = targetView.getTop();
        notifyPosition(deltaY, currentTop, topLimit, true);
        // The ratio is 1 or more once the offset reaches topLimit, for example 150 / 100 = 1.5,
        // which is reported as PULLING.
        notifyState(getPullRatio() < 1 ? PullListener.STATE_IDLE : PullListener.STATE_PULLING);//通知ui更新状态
        return true;
    }

    /**
     * 向上移动
     */
    private boolean handlePullUp(int distanceY) {
        // Mirrors handlePullDown with the signs swapped: pushing the content up (distanceY < 0) is
        // damped by 0.6, and letting it back down is amplified by 1.4.
        float k;
        if (distanceY > 0) {
            k = 1.4f;
        } else {
            k = 0.6f;
        }
        int deltaY = (int) (distanceY * k);
        // Once the top has gone more than bottomLimit above 0 (limit 100, top -120), further
        // upward movement is ignored, but the method still reports the event as handled.
        if (deltaY < 0 && topOffset + bottomLimit < 0) {
            return true;
        }
        int currentBottom = targetView.getBottom();
        // Keeps the bottom edge from dropping below the layout's height, which is its resting
        // place.
        if (deltaY + currentBottom > getHeight()) {
            deltaY = getHeight() - currentBottom;
        }
        targetView.offsetTopAndBottom(deltaY);
        topOffset = targetView.getTop();
        bottomOffset = targetView.getBottom();
        // For the bottom, the reported position is how far the bottom has been raised: with height
        // 800 and bottom 700 it is 100.
        notifyPosition(deltaY, getHeight() - bottomOffset, bottomLimit, false);
        return true;
    }

    private void notifyState(int state) {
        if (pullListener != null) {
            pullListener.onStateChanged(state);
        }
    }

    /**
     * 移动成功回调
     *
     * @param distance     移动距离
     * @param currentTop   当前的位置
     * @param reachPostion 可以触发刷新或者加载更多的临界位置
     * @param pullingDown  是否处于下拉刷新过程
     */
    private void notifyPosition(int distance, int currentTop, int reachPostion, boolean pullingDown) {
        // Top movement goes only to pullListener and bottom movement only to bottomPullListener;
        // either may be null, and then the update is dropped.
        if (pullingDown) {
            if (pullListener != null) {
                pullListener.onPositionChanged(distance, currentTop, reachPostion);
            }
        } else {
            if (bottomPullListener != null) {
                bottomPullListener.onPositionChanged(distance, currentTop, reachPostion);
            }
        }

    }

    /**
     * 移动
     *
     * @param y
     */
    private void moveTopTo(int y) {
        int currentTop = targetView.getTop();
        // Converts the absolute target y from the Scroller into a relative shift, because
        // offsetTopAndBottom only moves by a delta.
        int deltaY = y - currentTop;
        targetView.offsetTopAndBottom(deltaY);
        topOffset = targetView.getTop();
        // Reaching the resting top or exactly topLimit returns before notifying and before
        // postInvalidate, so no further redraw is requested from here.
        if (topOffset == 0)
            return;
        if (topOffset == topLimit) {
            return;
        }
        notifyPosition(deltaY, currentTop, topLimit, true);
        postInvalidate();
    }

    /**
     * 移动
     *
     * @param y
     */
    private void moveBottomTo(int y) {
        int currentBottom = targetView.getBottom();
        int deltaY = y - currentBottom;
        targetView.offsetTopAndBottom(deltaY);
        bottomOffset = targetView.getBottom();
        Log.e("msg", "-->" + y + "==>mBottom" + bottomOffset + "--->" + getHeight());

        // At the resting bottom it returns before notifying and before postInvalidate, the same as
        // moveTopTo does at its ends.
        if (bottomOffset == getHeight())
            return;
        notifyPosition(deltaY, getHeight() - bottomOffset, bottomLimit, false);
        postInvalidate();
    }

    /**
     * 返回下拉刷新的比例
     *
     * @return
     */
    private float getPullRatio() {
        // Float division of the current top offset by topLimit; a value of 1 means the pull has
        // reached the refresh threshold.
        return topOffset * 1f / topLimit;
    }

    private void onTouchRelease() {
        // The head counts as shown only when the content sits below its resting place on both
        // edges, and the foot only when it sits above on both.
        if (isHeadVisible()) {
            if (topOffset >= topLimit) {//下拉弹回到上限
                animateToRefreshLimit();
                triggerRefresh();
            } else {//弹回到初始位置
                animateToTop();
            }
        } else if (isFootVisible()) {
            // The foot path only fires onLoadMore and leaves the content raised; restoreBottom
            // later animates it back down.
            triggerLoadMore();
        }
    }

    public void restoreBottom() {
        animateToBottom();
    }

    private boolean isFootVisible() {
        int currentTop = targetView.getTop();
        int currentBottom = targetView.getBottom();
        return currentTop < 0 && currentBottom < getHeight();
    }

    private boolean isHeadVisible() {
        int currentTop = targetView.getTop();
        int currentBottom = targetView.getBottom();
        return currentTop > 0 && currentBottom > getHeight();
    }

    /**
     * 触发下拉刷新
     */
    private void triggerRefresh() {
        // Both triggers do nothing while busy. busy becomes true only when a RefreshListener
        // exists, although onBusyChanged(true) and RELEASING are still sent without one.
        if (busy) {
            return;
        }
        if (pullListener != null) {
            pullListener.onBusyChanged(true);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
            busy = true;
        }
        notifyState(PullListener.STATE_RELEASING);
    }

    /**
     * 触发上拉加载
     */
    private void triggerLoadMore() {
        Log.e("msg", "--->" + busy);
        if (busy)
            return;
        if (refreshListener != null) {
            refreshListener.onLoadMore();
            busy = true;
        }
    }

    private void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset advances the running animation and returns false once it ends; the
        // move methods then post an invalidate so that this runs again on the next frame.
        if (scroller.computeScrollOffset()) {
            if (state == STATE_BOTTOM) {
                moveBottomTo(scroller.getCurrY());
            } else if (state == STATE_TOP) {
                moveTopTo(scroller.getCurrY());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildViews();
    }

    /**
     * @return true如果targetView无法继续向上滚动
     */
    private boolean isAtTop() {
        if (targetView instanceof AbsListView) {
            return isListAtTop();
        } else {
            // For views that are not lists, only a scrollY of 0 counts as the top.
            return targetView.getScrollY() == 0;
        }
    }

    /**
     * @return true如果targetView已滚动到底部
     */
    private boolean isAtBottom() {
        if (targetView instanceof AbsListView) {
            Log.e("msg", "sLastItemVisible():::" + isListAtBottom());
            return isListAtBottom();
        } else if (targetView instanceof ScrollView) {
            // The end is reached when the scrolled extent covers the child: a child of 2000,
            // scrollY 1200 and height 800 give 2000 > 2000, which is false, so it is at the
            // bottom.
            if (((ScrollView) targetView).getChildAt(0).getHeight() > targetView.getScrollY() + targetView.getHeight()) {
                return false;
            }
            return true;
        } else {
            if (targetView.canScrollVertically(1)) {
                return false;
            }
            return true;
        }
    }

    /**
     * 获取下拉刷新，上拉加载界面头部和尾部
     */
    private void findChildViews() {
        int childCount = getChildCount();
        // Every child that is neither head nor foot is taken as targetView, so with several such
        // children the last one wins.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeadView) {
                headView = (RefreshHeadView) child;
            } else if (child instanceof RefreshFootView) {
                footView = (RefreshFootView) child;
            } else {
                targetView = child;
            }
        }
        if (targetView == null || headView == null || footView == null) {
            Throwable tp = new Throwable("mTarget  , mRefreshHeadView ,mRefreshFootView don't null");
        }
        //注册监听获取头部和尾部视图的高度
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new FooterHeightListener(this));
        footView.getViewTreeObserver().addOnGlobalLayoutListener(new FooterOffsetListener(this));
    }

    /**
     * 停止加载数据，弹回顶部
     */
    public void finishRefresh() {
        // Clears the busy flag through animateToTop, which unlocks the next refresh or load
        // trigger.
        notifyState(PullListener.STATE_IDLE);
        if (pullListener != null) {
            pullListener.onBusyChanged(false);
        }
        animateToTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The raw action is used unmasked, so pointer-down and pointer-up events of other fingers
        // match none of the cases.
        final int action = event.getAction();
        float currentY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any spring-back animation so the drag starts from where the
                // content currently is.
                abortScroll();
                downX = event.getX();
                downY = event.getY();
                lastY = event.getY();
                if (shouldInterceptHeadMove(event)||shouldInterceptFootMove(event)) {
                    intercepting = true;
                } else {
                    intercepting = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The step is measured from the previous event, not from the down point, so each
                // move shifts the content only by the finger's latest travel.
                int moveY = (int) (currentY - lastY);
                lastY = currentY;
                if (shouldInterceptHeadMove(event)) {
                    intercepting = handlePullDown(moveY);//if top
                    if (intercepting) {
                        // When the content has been pushed fully back, downY is reset so that a
                        // new slop check starts from here before the pull can re-engage.
                        if (topOffset == 0) {//如果已经回弹到初始位置则请求交给子view处理
                            intercepting = false;
                            downY = event.getY();
                            // Asks ancestors not to steal the gesture while this layout either
                            // hands it to its children or keeps the pull.
                            requestDisallowInterceptTouchEvent(true);
                        } else {
                            requestDisallowInterceptTouchEvent(false);//此处交给onTouchEvent处理逻辑
                        }
                    } else {
                        requestDisallowInterceptTouchEvent(true);
                    }
                } else if (shouldInterceptFootMove(event)) {
                    intercepting = handlePullUp(moveY);//if bottom
                    Log.e("msg", "isBottom   " + intercepting);
                    if (intercepting) {
                        if (bottomOffset == getHeight()) {//如果已经回弹到初始位置则请求交给子view处理
                            intercepting = false;
                            downY = event.getY();
                            requestDisallowInterceptTouchEvent(true);
                        } else {
                            requestDisallowInterceptTouchEvent(false);//此处交给onTouchEvent处理逻辑
                        }
                    } else {
                        requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    intercepting = false;
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease();
                break;
        }
        // While intercepting, the event is consumed here and never reaches the children; otherwise
        // normal dispatch runs.
        return intercepting ? intercepting : super.dispatchTouchEvent(event);
    }

    private boolean shouldInterceptHeadMove(MotionEvent event) {
        int moveY = (int) (event.getY() - downY);
        int dx = (int) Math.abs(downX - event.getX());
        int dy = (int) Math.abs(downY - event.getY());
        // Once the head is shown, every move is claimed in either direction so the user can push
        // it closed.
        if (isHeadVisible()) {
            return true;
        }
        // A new pull needs downward travel from the down point that is mostly vertical and beyond
        // touchSlop, with content at the top: down at y 100, now at 130, x off by 5, slop 16 gives
        // dy 30, which qualifies.
        return moveY > 0 && dy > dx && dy > touchSlop && isAtTop();
    }

    private boolean shouldInterceptFootMove(MotionEvent event) {
        int moveY = (int) (event.getY() - downY);
        int dx = (int) Math.abs(downX - event.getX());
        int dy = (int) Math.abs(downY - event.getY());
        Log.e("msg", "isInterceptFootMove   " + isFootVisible() + "-->" + moveY + "====>" + (moveY < 0 && dy > dx && dy > touchSlop && isAtBottom()));
        if (isFootVisible()) {
            return true;
        }
        // Mirror of the head check: it needs upward travel (moveY < 0) and content already at its
        // end.
        return moveY < 0 && dy > dx && dy > touchSlop && isAtBottom();
    }

    private boolean isListAtTop() {
        final AbsListView adapterView = (AbsListView) targetView;
        final Adapter adapter = adapterView.getAdapter();
        // A missing or empty adapter counts as being at the top, so a pull is allowed on an empty
        // list.
        if (null != adapter && !adapter.isEmpty()) {
            //判断第一个条目已经显示
            if (adapterView.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = adapterView.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= adapterView.getTop();
                }
            }
            return false;
        }

        return true;
    }

    private boolean isListAtBottom() {
        final AbsListView adapterView = (AbsListView) targetView;
        final Adapter adapter = adapterView.getAdapter();
        if (null != adapter && !adapter.isEmpty()) {
            int lastItemIndex = adapterView.getCount() - 1;
            int lastVisibleIndex = adapterView.getLastVisiblePosition();
            // Accepts the last item or the one before it as visible; the child index is the
            // adapter position minus the first visible one, so position 19 with first visible 12
            // is child 7.
            if (lastVisibleIndex >= lastItemIndex - 1) {
                final View lastVisibleChild = adapterView
                        .getChildAt(lastVisibleIndex - adapterView.getFirstVisiblePosition());
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= adapterView.getBottom();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 滚动到刷新极限位置
     */
    public void animateToRefreshLimit() {
        state = STATE_TOP;
        int currentTop = targetView.getTop();
        // Runs only when the pull went past the limit, and eases back over 400 ms: a top of 180
        // with a limit of 100 scrolls by -80. It does not change busy.
        if (currentTop >= topLimit) {
            int deltaimage_header = topLimit - currentTop;
            scroller.startScroll(0, currentTop, 0, deltaimage_header, 400);
            postInvalidate();
        }
    }

    /**
     * 滚动到底部
     */
    public void animateToBottom() {
        state = STATE_BOTTOM;
        int currentBottom = targetView.getBottom();
        // Starts only when the content is raised: a bottom of 700 in a height of 800 scrolls by
        // +100. busy is cleared only when that animation starts.
        if (currentBottom < getHeight()) {
            int deltaimage_footerY = (getHeight() - currentBottom);
            scroller.startScroll(0, currentBottom, 0, deltaimage_footerY, 400);
            postInvalidate();
            busy = false;
        }
    }

    /**
     * 滚动到顶部
     */
    public void animateToTop() {
        state = STATE_TOP;
        int currentTop = targetView.getTop();
        // A top of exactly 0 still starts a zero-length scroll and clears busy; a negative top,
        // with the foot shown, does neither.
        if (currentTop >= 0) {
            scroller.startScroll(0, currentTop, 0, 0 - currentTop, 400);
            postInvalidate();
            busy = false;
        }
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setBottomPullListener(PullListener bottomPullListener) {
        this.bottomPullListener = bottomPullListener;
    }
}
