/*
 * Reloads the header's images at indices 0 and 1, in that order.
 */
package com.bratevel.phone.view;

class HeaderRefreshTask implements Runnable {

	final HeaderView headerView;

	HeaderRefreshTask(HeaderView headerView) {
		this.headerView = headerView;
	}

	@Override
	public void run() {
		headerView.refreshImage(0);
		headerView.refreshImage(1);
	}

}
