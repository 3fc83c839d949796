/*
 * Fetches an article list in the background through the fragment's fileManager and, back on the
 * main thread, either binds the list into the fragment or hides the article area.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.phone.bean.ArticleItemBean;

import java.util.ArrayList;

/**
 * 获取目录任务
 */
class ArticleListTask extends AsyncTask<Void, Void, ArticleItemBean> {

	final MagDetailFragement fragment;

	final String key;

	ArticleListTask(MagDetailFragement fragment, String key) {
		this.fragment = fragment;
		this.key = key;
	}

	@Override
	protected ArticleItemBean doInBackground(Void... params) {
		return fragment.fileManager.getArticleList(key, true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArticleItemBean entity) {
		super.onPostExecute(entity);
		// A cancelled task or a null result changes nothing. Only status 1 binds the items; any
		// other status passes View.GONE to hide the articles.
		if (!isCancelled() && entity != null) {
			if (entity.status == 1) {
				fragment.bindItems((ArrayList) entity.mArticleList);
			} else {
				fragment.setArticleVisible(View.GONE);
			}
		}
	}
}
