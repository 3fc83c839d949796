/*
 * One click handler shared by both tabs and the search icon, dispatching on view id. Each tab goes
 * to selectTab with the matching view, the icon shows the search dialog, and any other id is
 * ignored.
 */
package com.bratevel.phone.fragment.article;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.mobilefordooland.reader.R;

class ArticleTabClickListener implements OnClickListener {

	final ArticleHomeFragment homeFragment;

	ArticleTabClickListener(ArticleHomeFragment articleHomeFragment) {
		homeFragment = articleHomeFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fr_article_home_newest_tv: homeFragment.selectTab(homeFragment.newestTab); break;
			case R.id.fr_article_home_store_tv:  homeFragment.selectTab(homeFragment.storeTab);   break;
			case R.id.fr_article_home_search_iv: homeFragment.searchHelper.show(); break;
		default:
			break;
		}
	}

}
