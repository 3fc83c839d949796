/*
 * Once the first layout pass finishes, copies the head view's measured height into the owner's
 * topLimit, then unregisters itself so later layouts leave topLimit unchanged.
 */
package com.bratevel.pull.view;

import android.view.ViewTreeObserver;

class FooterHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final Copy_2_of_PullToRefreshView owner;

	FooterHeightListener(Copy_2_of_PullToRefreshView owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		owner.topLimit = owner.headView.getMeasuredHeight();
		owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

}
