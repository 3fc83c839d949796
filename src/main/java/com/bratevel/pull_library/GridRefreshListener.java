/*
 * Connects the pull view to GridViewActivity. The no-argument callback schedules a full reload and
 * the titled callback schedules a load-more batch; each job runs 2.5 seconds later on the
 * activity's handler.
 */
package com.bratevel.pull_library;

import com.bratevel.pull.view.PullToRefreshView;

class GridRefreshListener implements PullToRefreshView.LoadListener {
	final GridViewActivity activity;

	GridRefreshListener(GridViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		// The 2500 ms delay leaves the pull view in its busy state until the task runs and ends
		// it.
		this.activity.handler.postDelayed(new GridRefreshTask(this), 2500);
	}

	@Override
	public void onLoadStart(String title) {
		this.activity.handler.postDelayed(new GridLoadMoreTask(this), 2500);
	}
}
