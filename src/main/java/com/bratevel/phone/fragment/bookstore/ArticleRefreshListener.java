/*
 * Passes pull-to-refresh events on to the article fragment. A plain load start reloads the
 * articles for the fragment's current magazineId. A load start that carries a URL loads from that
 * URL.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.pull.view.PullToRefreshView;

class ArticleRefreshListener implements PullToRefreshView.LoadListener {

	final ArticleMagFragement fragment;

	ArticleRefreshListener(ArticleMagFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStart() {
		fragment.loadArticles(fragment.magazineId, false, true);
	}

	@Override
	public void onLoadStart(String url) {
		fragment.loadArticles(url, true, false);
	}
}
