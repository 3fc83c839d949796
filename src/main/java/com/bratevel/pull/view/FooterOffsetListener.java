/*
 * After each global layout, stores the foot view's measured height as the owner's bottomLimit and
 * passes it to the foot view as its base offset.
 */
package com.bratevel.pull.view;

import android.view.ViewTreeObserver;

class FooterOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final Copy_2_of_PullToRefreshView owner;

	FooterOffsetListener(Copy_2_of_PullToRefreshView owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		// It never unregisters itself, so this runs again on every later layout pass and follows
		// any change in footer height.
		owner.bottomLimit = owner.footView.getMeasuredHeight();
		owner.footView.setOffset(owner.bottomLimit);
	}

}
