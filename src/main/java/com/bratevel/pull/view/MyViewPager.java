/*
 * A ViewPager that takes every touch away from its pages and tracks whether the current gesture,
 * measured from ACTION_DOWN, is a horizontal swipe. dispatchTouchEvent reports an event as handled
 * if the pager handled it or a horizontal swipe is under way.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义viewpager，上级布局可以完成上，下拉刷新和viewpager自身的左右滑动功能
 */
public class MyViewPager extends ViewPager {
    private boolean isBeingDragged = false;
    private float downX, downY;
    private int touchSlop;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);

    }

    private void initTouchSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to the pager itself, so views inside a page never
        // get touch events.
        return true;//拦截所有子view的触摸事件
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float curY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on each move, so a gesture that drifts more vertical than horizontal
                // stops counting as a drag.
                if (isHorizontalSwipe(ev)) {
                    isBeingDragged = true;
                } else {
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;
        }
        Log.e("msg", "mIsBeingDragged;;;" + isBeingDragged);
        return super.dispatchTouchEvent(ev) || isBeingDragged;
    }

    private boolean isHorizontalSwipe(MotionEvent event) {
        int dx = (int) Math.abs(downX - event.getX());
        int dy = (int) Math.abs(downY - event.getY());
        // Down at (100, 200) and now at (130, 210) with a slop of 16 gives dx 30 > dy 10 and 30 ≥
        // 16, so it is a horizontal swipe.
        return dx > dy && dx >= touchSlop;
    }
}
