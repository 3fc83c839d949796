/*
 * Bookstore home screen. The search button opens a search dialog, and a tab strip sits over a
 * pager of three child fragments that are created once and reused. Each child gets its own
 * listener object built around this fragment. The handle methods pass their arguments straight to
 * base-class calls.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.util.SearchDialog;
import com.bratevel.phone.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreHomeFragement extends BaseFragment implements OnClickListener {

	private ImageView searchIv;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private SearchDialog searchLauncher;
	private ArrayList<Fragment> fragments;
	private List<String> titles;
	private StoreHomePagerAdapter pagerAdapter;

	/**
	 * The page count follows the titles list while pages come from the fragments list. setData
	 * must therefore supply no more titles than there are fragments.
	 */
	private class StoreHomePagerAdapter extends FragmentStatePagerAdapter {
		private List<String> titles;
		private List<Fragment> fragments;

		public StoreHomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// The adapter starts with no titles, so the pager shows no pages until setData runs.
			titles = new ArrayList<String>();
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		public void setData(List<String> list) {
			titles = list;
			notifyDataSetChanged();
		}
	}

	private List<Fragment> createFragments() {
		// Returning the cached list keeps the same fragment instances each time the view is
		// created.
		if (fragments != null) {
			return fragments;
		}
		fragments = new ArrayList<Fragment>();
		BaseFragment item1 = new RecommandFragement();
		item1.setListener(new StoreHomeCallbackOne(this));
		BaseFragment item2 = new CuxiaoFragement();
		item2.setListener(new StoreHomeCallbackTwo(this));
		BaseFragment item3 = new CategoryFragement();
		item3.setListener(new StoreHomeListener(this));
		fragments.add(item1);
		fragments.add(item2);
		fragments.add(item3);
		return fragments;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_storehome_search_iv:
			searchLauncher.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StoreHomeMessenger is the dialog the search button shows. It is created once for each
		// fragment instance.
		searchLauncher = new StoreHomeMessenger(this, activity, 1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the first page is told of visibility changes, and only once it is attached.
		Fragment flibrary = fragments.get(0);
		if (flibrary != null && flibrary.isAdded()) {
			flibrary.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Titles are set before the adapter reaches the pager, so the first layout already has one
		// page per title.
		titles = Arrays.asList(getResources().getStringArray(R.array.bookstore_item_title));
		pagerAdapter = new StoreHomePagerAdapter(getChildFragmentManager(), createFragments());
		pagerAdapter.setData(titles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

	}

	@Override
	protected void initViews() {
		super.initViews();
		tabStrip = (PagerSlidingTabStrip) findView(R.id.fr_storehome_tabs);
		searchIv = (ImageView) findView(R.id.fr_storehome_search_iv);
		viewPager = (ViewPager) findView(R.id.fr_storehome_vp);
		searchIv.setOnClickListener(this);
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_storehome, null);
	}

	/** 条目：打开图书或杂志详情 */
	final void handleInfo(String type, String id) {
		// The handle methods below likewise forward their arguments unchanged.
		showPrompt(type, id);
	}

	/** 更多：打开栏目列表 */
	final void handleDetail(String name, String moreUrl, String issueType) {
		showChoice(name, moreUrl, issueType);
	}

	/** 分类：打开分类列表 */
	final void handleResult(String title, String type, String categoryId) {
		showConfirm(title, type, categoryId);
	}

	/** 广告：打开网页 */
	final void handleSuccess(String title, String url) {
		showInfo(title, url);
	}

}
