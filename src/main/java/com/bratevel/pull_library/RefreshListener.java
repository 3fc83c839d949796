/*
 * Connects the pull view to MainActivity. Each gesture schedules a task 2.5 seconds later on the
 * activity's handler: a refresh task for the no-argument callback, a load-more task for the titled
 * one.
 */
package com.bratevel.pull_library;

import com.bratevel.pull.view.PullToRefreshView;

class RefreshListener implements PullToRefreshView.LoadListener {
	final MainActivity activity;

	RefreshListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		this.activity.handler.postDelayed(new RefreshTask(this), 2500);
	}

	@Override
	public void onLoadStart(String title) {
		this.activity.handler.postDelayed(new LoadMoreTask(this), 2500);
	}
}
