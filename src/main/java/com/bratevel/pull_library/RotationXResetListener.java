/*
 * Listens on the grid's disappearing animator. When it ends, it sets the child's X rotation back
 * to 0, undoing the 0-to-90 turn. The target must be a View.
 */
package com.bratevel.pull_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class RotationXResetListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	RotationXResetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reset value modified during transition
		((View) ((ObjectAnimator) animation).getTarget()).setRotationX(0f);
	}
}
