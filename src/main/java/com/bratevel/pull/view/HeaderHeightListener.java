/*
 * Sets the owner's refreshOffset from the head view's measured height.
 */
package com.bratevel.pull.view;

import android.view.ViewTreeObserver;

/**
 * 布局完成后测量头部高度，只执行一次
 */
class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CopyOfPullToRefreshView owner;

    HeaderHeightListener(CopyOfPullToRefreshView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // It is read here rather than at construction because the height is only measured once
        // layout has run.
        owner.refreshOffset = owner.headView.getMeasuredHeight();
        owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
