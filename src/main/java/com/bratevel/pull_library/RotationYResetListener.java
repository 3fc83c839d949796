/*
 * Listens on the grid's appearing animator. When it ends, it sets the child's Y rotation to 0, as
 * an animation cut short may stop partway through its turn.
 */
package com.bratevel.pull_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class RotationYResetListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	RotationYResetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// Reset value modified during transition
		((View) ((ObjectAnimator) animation).getTarget()).setRotationY(0f);
	}
}
