/*
 * Runnable that ArticleLoadTask posts to snap its fragment's pull view back to the header.
 */
package com.bratevel.phone.fragment.article;

class ArticleStopRefresh implements Runnable {

	final ArticleLoadTask task;

	ArticleStopRefresh(ArticleLoadTask articleLoadTask) {
		task = articleLoadTask;
	}

	@Override
	public void run() {
		task.fragment.refreshView.snapToHeader();
	}
}
