/*
 * Runnable that ArticleFragement posts with a delay; it finishes a search refresh for the
 * fragment's current keyword if one is pending.
 */
package com.bratevel.phone.fragment.article;

class ArticleDelayedLoad implements Runnable {

	final ArticleFragement fragment;

	ArticleDelayedLoad(ArticleFragement articleFragement) {
		fragment = articleFragement;
	}

	@Override
	public void run() {
		fragment.finishPendingRefresh(fragment.keyword);
	}
}
