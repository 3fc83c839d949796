/*
 * Copies the head view's measured height into the owner's headerHeight once layout has finished.
 */
package com.bratevel.pull.view;

import android.view.ViewTreeObserver;

/**
 * 布局完成后测量头部高度，只执行一次
 */
class HeadViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PullToRefreshView owner;

    HeadViewLayoutListener(PullToRefreshView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.headerHeight = owner.headView.getMeasuredHeight();
        // Unregistering here keeps later layout passes from overwriting the stored height.
        owner.headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
