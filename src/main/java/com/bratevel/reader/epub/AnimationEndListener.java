/*
 * Hides the activity's menu view once a menu animation finishes. The start and repeat callbacks do
 * nothing.
 */
package com.bratevel.reader.epub;

import android.view.View;
import android.view.animation.Animation;

/**
 * 菜单收回的动画结束后隐藏菜单
 */
class AnimationEndListener implements Animation.AnimationListener {
	final EpubReaderActivity activity;

	AnimationEndListener(EpubReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the menu's layout space, so the surrounding views do not shift.
		activity.menuView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
