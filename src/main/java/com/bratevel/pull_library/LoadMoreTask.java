/*
 * Delayed load-more job for MainActivity; it only ends the pull view's load-more state and adds no
 * data.
 */
package com.bratevel.pull_library;

class LoadMoreTask implements Runnable {
	final RefreshListener outer;

	LoadMoreTask(RefreshListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		this.outer.activity.refreshView.finishLoadMore("---->");
	}
}
