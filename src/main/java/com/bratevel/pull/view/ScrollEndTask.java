/*
 * Runnable that asks the owning PullToRefreshView to trigger a load, then requests a redraw.
 */
package com.bratevel.pull.view;

class ScrollEndTask implements Runnable {
	final PullToRefreshView owner;

	ScrollEndTask(PullToRefreshView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.triggerLoad();
		owner.postInvalidate();
	}

}
