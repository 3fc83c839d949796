/*
 * Connects the pull view's two callbacks to ArticleFragement. A pull-down reloads the feed with
 * refresh set, or reruns the search in mode 2. A load-more request passes its data as the keyword
 * of an appending load.
 */
package com.bratevel.phone.fragment.article;

import android.text.TextUtils;

import com.bratevel.pull.view.PullToRefreshView;

class ArticlePullListener implements PullToRefreshView.LoadListener {

	final ArticleFragement fragment;

	ArticlePullListener(ArticleFragement articleFragement) {
		fragment = articleFragement;
	}

	@Override
	public void onLoadStart() {
		if (fragment.mode == 0 || fragment.mode==1) {//最新或收藏的文章列表
			fragment.loadArticles(false, null, true);
		} else if (fragment.mode==2 && !TextUtils.isEmpty(fragment.keyword)) {
			fragment.searchArticles(fragment.keyword);
		} else {
			// There is nothing to load (mode 2 without a keyword, or an unknown mode), so the
			// indicator is stopped directly.
			fragment.refreshView.finishRefreshing();
		}
	}

	@Override
	public void onLoadStart(String data) {
		
		fragment.loadArticles(true, data, false);
	}
}
