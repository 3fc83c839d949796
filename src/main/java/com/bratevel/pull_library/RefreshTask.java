/*
 * Delayed refresh job for MainActivity; it only ends the pull view's refreshing state and changes
 * no adapter data.
 */
package com.bratevel.pull_library;

class RefreshTask implements Runnable {
	final RefreshListener outer;

	RefreshTask(RefreshListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		this.outer.activity.refreshView.finishRefreshing();
	}
}
