/*
 * Delayed refresh job for GridViewActivity: it resets the grid adapter's data, then ends the pull
 * view's refreshing state.
 */
package com.bratevel.pull_library;

class GridRefreshTask implements Runnable {
	final GridRefreshListener outer;

	GridRefreshTask(GridRefreshListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		this.outer.activity.adapter.reload();
		this.outer.activity.refreshView.finishRefreshing();
	}
}
