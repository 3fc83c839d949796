/*
 * Removes a row from MainActivity.ListAdapter when its removal animation ends. It stores the row's
 * text when it is built and finds the first equal entry at the end, so nothing is removed if the
 * text is gone.
 */
package com.bratevel.pull_library;

import android.view.animation.Animation;

final class RemoveAnimationListener implements Animation.AnimationListener {
	final MainActivity.ListAdapter adapter;
	final String item;

	RemoveAnimationListener(MainActivity.ListAdapter adapter, int position) {
		this.adapter = adapter;
		this.item = adapter.getItem(position);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// 动画期间可能已删了别的行：按点的那一项找它现在的位置
		int index = adapter.items.indexOf(item);
		if (index >= 0) {
			this.adapter.removeItem(index);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
