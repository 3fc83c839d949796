/*
 * Animates a view's layout height and then settles its visibility. With reverse the view grows
 * from 0 to height and stays visible; otherwise it shrinks from height toward 0 and ends GONE.
 * Each frame writes the new height into the view's layout params and requests a layout pass.
 */
package com.bratevel.pull_library;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightAnimation extends Animation {
	final View view;
	final boolean reverse;
	final int height;

	HeightAnimation(View view, boolean reverse, int height) {
		this.view = view;
		this.reverse = reverse;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// On the final frame only visibility is set, not height.
		if (interpolatedTime == 1) {
			this.view.setVisibility(this.reverse ? View.VISIBLE
					: View.GONE);
		} else {
			// Example with height 120 at time 0.25: reverse gives 30, otherwise 120 - 30 = 90.
			int unit = this.reverse? (int) (height * interpolatedTime) :(height - (int) (this.height * interpolatedTime));
			this.view.getLayoutParams().height = unit;
			this.view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		// True because each frame changes the view's layout height.
		return true;
	}
}
