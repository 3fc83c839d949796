/*
 * Delayed load-more job for GridViewActivity: it appends the next batch to the grid adapter, then
 * ends the pull view's load-more state.
 */
package com.bratevel.pull_library;

class GridLoadMoreTask implements Runnable {
	final GridRefreshListener outer;

	GridLoadMoreTask(GridRefreshListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		this.outer.activity.adapter.loadItems();
		this.outer.activity.refreshView.finishLoadMore("---->");
	}
}
