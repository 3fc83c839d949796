/*
 * Makes the layout's pages visible again through setPagesVisible(true).
 */
package com.bratevel.reader.epub;

/**
 * 跳页完成后重新显示页面
 */
class ShowPageTask implements Runnable {
	final ControlLayout owner;

	ShowPageTask(ControlLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setPagesVisible(true);
	}
}
