/*
 * Article tab container. Each time its view is created, it puts a fresh ArticleHomeFragment into
 * its content area, and it forwards hide and show changes to whichever child fragment is current.
 */
package com.bratevel.phone.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.fragment.article.ArticleHomeFragment;

public class BaseArticleFragment extends BaseMainFragment {
	private Fragment contentFragment;

	@Override
	public int getContentContainerId() {
		return R.id.fr_article_content_rl;
	}
	
	@Override
	public View createContentView() {
		View contentView = inflater.inflate(R.layout.fragment_base_article, null);
		return contentView;
	}

	@Override
	public Fragment getContentFragment(boolean refresh) {
		// refresh forces a new instance; otherwise the cached one is reused, and the first call
		// always creates one.
		if (contentFragment == null || refresh) {
			this.contentFragment = new ArticleHomeFragment();
		}
		return contentFragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		getCurrentFragment().onHiddenChanged(hidden);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showContentFragment(getContentFragment(true));
	}
}
