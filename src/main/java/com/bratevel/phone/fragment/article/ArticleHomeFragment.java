/*
 * Hosts two child article lists behind a pair of tab views, the newest feed (flag 0) and the
 * stored articles (flag 1), plus a search icon that opens ArticleSearchHelper. Tab clicks go
 * through ArticleTabClickListener to selectTab. selectTab creates each child on first use and
 * afterwards only hides and shows it, so each list keeps its loaded items when the user switches
 * tabs. Visibility changes of this fragment are forwarded to the children so they can run their
 * own refresh checks.
 */
package com.bratevel.phone.fragment.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.util.SearchDialog;

public class ArticleHomeFragment extends BaseFragment {

	/**
	 * Package-visible so ArticleTabClickListener can pass these views back to selectTab.
	 */
	TextView newestTab;
	TextView storeTab;
	/**
	 * Null until the first selectTab. It is compared by identity to skip reselecting the current
	 * tab.
	 */
	private TextView selectedTab;
	private ImageView searchButton;
	SearchDialog searchHelper;
	View.OnClickListener tabClickListener=new ArticleTabClickListener(this);
	private ArticleFragement newestFragment;
	private ArticleFragement storeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchHelper = new ArticleSearchHelper(this, activity, 1);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The same hidden value is forwarded to each added child, including the one currently
		// hidden behind the other tab.
		if (newestFragment != null && newestFragment.isAdded()) {
			newestFragment.onHiddenChanged(hidden);
		}
		if (storeFragment != null && storeFragment.isAdded()) {
			storeFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The page opens on the newest tab.
		selectTab(newestTab);
	}

	@Override
	public void initViews() {
		newestTab=(TextView) findView(R.id.fr_article_home_newest_tv);
		storeTab=(TextView) findView(R.id.fr_article_home_store_tv);
		searchButton=(ImageView) findView(R.id.fr_article_home_search_iv);
		newestTab.setOnClickListener(tabClickListener);
		storeTab.setOnClickListener(tabClickListener);
		searchButton.setOnClickListener(tabClickListener);
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_article_home, null);
	}

	/**
	 * Clicking the selected tab again returns before any transaction. Otherwise the two tabs swap
	 * white and red styles, the other child is hidden, and the chosen child is either added to the
	 * content layout on first use, with its flag in the arguments, or just shown. A view that is
	 * neither tab still commits an empty transaction and becomes selectedTab.
	 */
	void selectTab(TextView tab) {
		if (selectedTab == tab) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (tab == newestTab) {
			newestTab.setBackgroundResource(R.drawable.corner_left_white);
			newestTab.setTextColor(getResources().getColor(R.color.red));
			storeTab.setBackgroundResource(R.drawable.corner_right_red);
			storeTab.setTextColor(getResources().getColor(R.color.white));
			if (storeFragment != null) {
				transaction.hide(storeFragment);
			}
			if (newestFragment == null) {
				newestFragment = new ArticleFragement();
				Bundle b=new Bundle();
				b.putInt("flag", 0);
				newestFragment.setArguments(b);
				transaction.add(R.id.fr_article_home_content_layout,newestFragment);
			} else {
				transaction.show(newestFragment);
			}
		} else if (tab == storeTab) {
			newestTab.setBackgroundResource(R.drawable.corner_left_red);
			newestTab.setTextColor(getResources().getColor(R.color.white));
			storeTab.setBackgroundResource(R.drawable.corner_right_white);
			storeTab.setTextColor(getResources().getColor(R.color.red));
			if (newestFragment != null) {
				transaction.hide(newestFragment);
			}
			if (storeFragment == null) {
				storeFragment = new ArticleFragement();
				Bundle b=new Bundle();
				b.putInt("flag", 1);
				storeFragment.setArguments(b);
				transaction.add(R.id.fr_article_home_content_layout,storeFragment);
			} else {
				transaction.show(storeFragment);
			}
		}
		transaction.commit();
		selectedTab = tab;
	}
}
