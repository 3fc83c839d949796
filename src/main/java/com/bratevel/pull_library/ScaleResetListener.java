/*
 * Listens on the grid's change-appearing animator. When it ends, it restores both scales to 1, so
 * a child stopped mid-shrink does not stay small. The target must be a View.
 */
package com.bratevel.pull_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class ScaleResetListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	ScaleResetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reset value modified during transition
		View view = (View) ((ObjectAnimator) animation).getTarget();
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
