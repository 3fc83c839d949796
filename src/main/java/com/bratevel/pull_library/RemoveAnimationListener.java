/*
 * Ends a list-row collapse by removing the entry at the position captured when the row was tapped.
 * The start and repeat callbacks do nothing.
 */
package com.bratevel.pull_library;

import android.view.animation.Animation;

final class RemoveAnimationListener implements Animation.AnimationListener {
	final MainActivity.ListAdapter adapter;
	final int position;

	RemoveAnimationListener(MainActivity.ListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Runs after HeightAnimation's last frame has set the row GONE.
		this.adapter.removeItem(position);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
