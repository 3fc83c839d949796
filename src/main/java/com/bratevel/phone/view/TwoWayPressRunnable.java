/*
 * Ends a pressed state: it resets touch mode to -1 and clears pressed on the view and the child.
 * It runs the pending click only if the data has not changed, then clears touchModeReset.
 */
package com.bratevel.phone.view;

import android.view.View;

class TwoWayPressRunnable implements Runnable {

	final TwoWayView view;
	final View child;
	final TwoWayView.PerformClick action;

	TwoWayPressRunnable(TwoWayView view, View child,
			TwoWayView.PerformClick action) {

		this.view = view;
		this.child = child;
		this.action = action;
	}
	
	@Override
	public void run() {
		view.touchMode = -1;
		view.setPressed(false);
		child.setPressed(false);
		if (!view.dataChanged) {
			action.run();
		}
		view.touchModeReset = null;
	}

}
