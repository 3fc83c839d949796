/*
 * Clears the pressed state of a TwoWayView and its child and then runs the pending click, unless
 * the view's data has changed.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.view.View;

class PressedRunnable implements Runnable {
	final TwoWayView.PerformClick pendingAction;
	final View pressedChild;
	final TwoWayView twoWayView;

	PressedRunnable(final TwoWayView view, final View child, final TwoWayView.PerformClick clickAction) {
		twoWayView = view;
		pressedChild = child;
		pendingAction = clickAction;
	}

	@Override
	public void run() {
		twoWayView.motionPosition = -1;
		twoWayView.setPressed(false);
		pressedChild.setPressed(false);
		// The click is skipped when dataChanged is set, but the press state and motionPosition are
		// reset either way.
		if (!twoWayView.dataChanged) {
			pendingAction.run();
		}
		twoWayView.touchModeReset = null;
	}
}
