/*
 * Hosts the personal-center screen: a title bar with a feedback button and a "more" popup menu,
 * plus a ViewPager with two tabs shown by a PagerSlidingTabStrip. createFragments builds the two
 * page fragments and gives each a callback object holding this fragment. One shared
 * PersonClickListener handles clicks on both the title bar and the menu. openBrand and showPrompt
 * route to the out* methods, which, like the other navigation methods, are empty here.
 */
package com.bratevel.phone.fragment.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */

@SuppressLint("InflateParams")
public class PersonFragment extends BaseFragment {
	private TextView feedbackText;
	private ImageView moreIcon;
	private ViewPager viewPager;
	private PersonPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private View titleLayout;
	PopupWindow moreMenu;
	View triangleView;

	/**
	 * Shared by the feedback button, the more icon and all four popup menu entries.
	 */
	OnClickListener menuClickListener = new PersonClickListener(PersonFragment.this);

	/**
	 * The order is fixed: index 0 is the follow page and index 1 the bought page. It must match
	 * the adapter's titles and its count of 2.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		BaseFragment f = new FollowFragment();
		f.setListener(new PersonBrandCallback(PersonFragment.this));
		fragments.add(f);
		f = new BuyedFragment();
		f.setListener(new PersonPromptCallback(PersonFragment.this));
		fragments.add(f);
		return fragments;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Child fragments are not told on their own when their parent is shown again, so the
			// current page is notified directly.
			pagerAdapter.getItem(viewPager.getCurrentItem()).onHiddenChanged(hidden);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// views
		titleLayout = findView(R.id.fr_personcenter_title_layout);
		feedbackText = (TextView) findView(R.id.fr_personcenter_feedback_tv);// 意见反馈按钮
		feedbackText.setOnClickListener(menuClickListener);
		moreIcon = (ImageView) findView(R.id.fr_personcenter_more_iv);// 更多按钮
		moreIcon.setOnClickListener(menuClickListener);
		triangleView = findView(R.id.view_triangle_view);
		tabStrip = (PagerSlidingTabStrip) findView(R.id.fr_personcenter_tabstrip);// 指示条
		viewPager = (ViewPager) findView(R.id.fr_personcenter_vp);
		// Uses the child fragment manager because the pages live inside this fragment.
		pagerAdapter = new PersonPagerAdapter(getChildFragmentManager(),
				createFragments());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

	}


	final void showMoreMenu() {
		// The popup is built on the first call and reused on later calls.
		if (moreMenu == null) {
			moreMenu = new PopupWindow(activity);
			View view = inflater.inflate(
					R.layout.view_person_center_more, null);
			view.findViewById(R.id.view_my_acount_tv).setOnClickListener(
					menuClickListener);// 我的账户
			view.findViewById(R.id.view_mag_store_tv).setOnClickListener(
					menuClickListener);// 更多期刊
			view.findViewById(R.id.view_mag_recharge_tv).setOnClickListener(
					menuClickListener);// 充值管理
			view.findViewById(R.id.view_mag_about_tv).setOnClickListener(
					menuClickListener);// 关于
			moreMenu.setContentView(view);
			moreMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			moreMenu.setOutsideTouchable(true);
			moreMenu.setFocusable(true);
			// Gives the popup a background, which PopupWindow needs so that outside touches can
			// dismiss it on older Android versions.
			moreMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));
		}

		int[] titleLoc = new int[2];
		titleLayout.getLocationOnScreen(titleLoc);
		// Anchors the popup at the top right, pushed down by the title's screen y plus its bottom
		// edge; a title at screen y 50 with bottom 96 puts the popup at y 146.
		moreMenu.showAtLocation(titleLayout, Gravity.TOP | Gravity.RIGHT, 0,
				titleLoc[1] + titleLayout.getBottom());
		moreMenu.setOnDismissListener(new PersonDismissListener(PersonFragment.this));
		triangleView.setVisibility(View.VISIBLE);
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_person, null);
	}

	/** 关注的期刊：打开往期列表 */
	final void openBrand(String name, String brandId) {
		outShowOverdueFragment(name, brandId);
	}

	/** 已购买的刊物：打开详情 */
	@Override
	public void showPrompt(String issueType, String id) {
		// "book".equals tolerates a null type; every other value, null included, opens the
		// magazine detail.
		if ("book".equals(issueType)) {
			outShowBookDetail(id);
		} else {
			outShowMagDetial(id);
		}
	}

	// 以下页面由所在的容器打开

	public void outShowMagDetial(String magazineId) {
	}

	public void outShowBookDetail(String bookId) {
	}

	public void showLoginFragment() {
	}

	public void showSettingFragment() {
	}

	public void outShowOverdueFragment(String name, String brandId) {
	}

	/** 我的账户 */
	public void openAccount() {
	}

	/** 充值管理 */
	public void openRecharge() {
	}

	/** 我的收藏 */
	public void openStore() {
	}

	/** 关于 */
	public void openAboutUs() {
	}

	/** 意见反馈 */
	public void showFeedback() {
	}
	class PersonPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments;
		/**
		 * Titles by index match the page order from createFragments.
		 */
		private String[] titles = new String[] { "\u5173\u6ce8 ", "\u5df2\u8d2d\u4e70" };

		public PersonPagerAdapter(FragmentManager fm, List<Fragment> f) {
			super(fm);
			this.fragments = f;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt page instances instead of creating new ones.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// Fixed at 2, so the fragments list and the titles array must both hold at least two
			// entries.
			return 2;
		}

	}

}
