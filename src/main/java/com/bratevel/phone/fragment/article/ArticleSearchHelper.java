/*
 * Search dialog for the article home page. A submitted key opens a new pushed page through
 * Navigator with 2 and the key instead of searching in place.
 */
package com.bratevel.phone.fragment.article;

import android.app.Activity;

import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SearchDialog;

class ArticleSearchHelper extends SearchDialog {

	final ArticleHomeFragment homeFragment;

	ArticleSearchHelper(ArticleHomeFragment articleHomeFragment,
			Activity activity, int i) {
		super(activity,i);
		homeFragment = articleHomeFragment;
	}

	@Override
	protected void onSearch(String key) {
		Navigator.openPushF(homeFragment.activity, 2, null, key);
	}
}
