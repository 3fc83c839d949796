/*
 * Listens on the grid's change-disappearing animator. When it ends, it sets the animated child's
 * rotation back to 0. The cast needs the animator's target to be a View.
 */
package com.bratevel.pull_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class RotationResetListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	RotationResetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reset value modified during transition
		((View) ((ObjectAnimator) animation).getTarget()).setRotation(0f);
	}
}
