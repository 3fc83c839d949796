/*
 * Hosts the personal-center tab as a container that swaps child pages in and out. getMainFragment
 * picks the root page from the stored user id: a PersonFragment when one is present, otherwise a
 * LoginFragment. The get...Fragment factories build child pages with argument bundles and wire
 * them back to this container. The anonymous PersonFragment turns its navigation callbacks into
 * addHideFragment calls. Every add goes through the overrides that record curentFragment, which
 * onHiddenChanged reads to swap a stale login or register page for the person page once a user id
 * appears.
 */
package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;
import com.bratevel.phone.fragment.bookstore.ArticleMagFragement;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.CommentFragment;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.util.AppPreferences;

import app.util.DeviceInfo;

public class BasePersonFragment extends BaseMainFragment {

	/**
	 * Kept so onHiddenChanged can forward visibility changes. Each getBookDetailFragment call
	 * replaces it, so only the latest book detail page receives them.
	 */
	private BookDetailFragement bookDetailFragment;

	/**
	 * Same role as bookDetailFragment for the magazine detail page; only the page from the latest
	 * getMagDetailFragment call is forwarded to.
	 */
	private MagDetailFragement magDetailFragment;

	/**
	 * Last page passed to addFragment, addHideFragment or resetMainFragment. onHiddenChanged
	 * checks its type to decide whether the root page must be rebuilt.
	 */
	private Fragment curentFragment;
	PersonFragment personFragment;
	/**
	 * Bound to the looper of the thread that constructs the fragment; used only for the delayed
	 * refresh posted by notifivePerson.
	 */
	Handler handler = new Handler();

	final BookDetailFragement getBookDetailFragment(String bookId) {
		bookDetailFragment = new BasePersonFragmentClosure10(this);
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bookDetailFragment.setArguments(bundle);
		return bookDetailFragment;
	}

	final CommentFragment getCommentFragment(String type, String id) {
		CommentFragment fragment = new BasePersonFragmentClosure11(this);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	final LoginFragment getLoginFragment() {
		LoginFragment fragment = new BasePersonFragmentClosure6(this);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromePerson", true);
		fragment.setArguments(bundle);
		return fragment;
	}

	final MagDetailFragement getMagDetailFragment(String magazineId) {
		magDetailFragment = new BasePersonFragmentClosure8(this);
		Bundle bundle = new Bundle();
		bundle.putString("magazineId", magazineId);
		magDetailFragment.setArguments(bundle);
		return magDetailFragment;
	}

	private Fragment getPersonFragment() {
		// A fresh anonymous PersonFragment is built on every call and stored in personFragment,
		// which notifivePerson checks before scheduling a refresh.
		personFragment = new PersonFragment() {

			@Override
			public void outShowMagDetial(String magazineId) {
				addHideFragment(getMagDetailFragment(magazineId));
			}

			@Override
			public void outShowBookDetail(String bookId) {
				addHideFragment(getBookDetailFragment(bookId));
			}

			@Override
			public void showLoginFragment() {
				// The stored user is cleared first so that isLogin fails inside getMainFragment
				// and the login page is returned. With the two calls reversed, the person page
				// would be rebuilt instead.
				AppPreferences.clearUser(activity);
				addFragment(getMainFragment());

			}

			@Override
			public void showSettingFragment() {
				addHideFragment(getSettingFragment());
			}

			@Override
			public void outShowOverdueFragment(String type, String notice) {
				addHideFragment(getOverdueFragment(type, notice));
			}

			@Override
			public void openAccount() {
				// Plain pages are wrapped by getPageFragment, which attaches a PersonPageCallback
				// with type 0.
				addHideFragment(getPageFragment(new AcountFragment()));
			}

			@Override
			public void openRecharge() {
				addHideFragment(getPageFragment(new ReChargeFragment()));
			}

			@Override
			public void openStore() {
				addHideFragment(getPageFragment(new StoreFragment()));
			}

			@Override
			public void openAboutUs() {
				// About-us goes through getAboutUsFragment, not getAboutPageFragment.
				addHideFragment(getAboutUsFragment());
			}

			@Override
			public void showFeedback() {
				addHideFragment(getPageFragment(new FeedbackFragment()));
			}
		};
		return personFragment;
	}

	final Fragment getPingfenFragment() {
		return new BasePersonFragmentClosure5(this);
	}

	final RegisterFragment getRegisterFragment(String phone, int type) {
		RegisterFragment fragment = new BasePersonFragmentClosure7(this);
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** 输入手机号：type 1 注册，2 找回密码 */
	final InputPhoneFragment getInputPhoneFragment(int type) {
		InputPhoneFragment fragment = new InputPhoneFragment();
		fragment.setListener(new PersonPageCallback(this, type));
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** 个人中心的其他页面，返回、打开详情等事件交给容器 */
	final Fragment getPageFragment(BaseFragment fragment) {
		// Always type 0 here, unlike getInputPhoneFragment, which passes its own type through to
		// the callback.
		fragment.setListener(new PersonPageCallback(this, 0));
		return fragment;
	}

	/** 关于我们的介绍页 */
	final Fragment getAboutPageFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.about_us));
		// The app key from DeviceInfo replaces the {$appId} placeholder in the page address.
		bundle.putString("url", "http://public.magazine.example/v1/Version/aboutus?appid={$appId}"
				.replace("{$appId}", DeviceInfo.getAppKey(activity)));
		// getPageFragment returns the same instance it was given, so the listener and the argument
		// bundle end up on one fragment.
		Fragment fragment = getPageFragment(new AppBrowserFragment());
		fragment.setArguments(bundle);
		return fragment;
	}

	/** 登录状态变了（登录、注册、退出）：主页面换成个人中心或登录页 */
	final void resetMainFragment() {
		curentFragment = getMainFragment();
		showContentFragment(curentFragment);
	}

	final SettingFragment getSettingFragment() {
		return new BasePersonFragmentClosure3(this);
	}

	private boolean isLogin() {
		// TextUtils.isEmpty treats both a null and an empty stored id as logged out.
		return !TextUtils.isEmpty(AppPreferences.getUserId(getActivity()));
	}

	private void notifivePerson() {
		// Refreshes only when a person page has been built and the inherited itemFgs list is
		// empty. The refresh runs 100 ms later through handler.
		if (personFragment != null && itemFgs.isEmpty()) {
			handler.postDelayed(new BasePersonFragmentClosure12(this), 100L);
		}
	}

	@Override
	public void addFragment(Fragment curentFragment) {
		// Recorded before delegating, so curentFragment names the last page added through either
		// method.
		this.curentFragment = curentFragment;
		super.addFragment(curentFragment);

	}

	@Override
	public void addHideFragment(Fragment curentFragment) {
		this.curentFragment = curentFragment;
		super.addHideFragment(curentFragment);
	}

	@Override
	public void changeNight() {
	}

	protected Fragment getAboutUsFragment() {
		return new BasePersonFragmentClosure4(this);
	}

	@Override
	public int getContentContainerId() {
		return 2131034186;
	}

	@Override
	public Fragment getMainFragment() {
		// Decided at call time, so calling it again after login or logout returns the other page.
		// Each call builds a new fragment.
		return isLogin() ? getPersonFragment() : getLoginFragment();
	}

	protected Fragment getMoreArticleFragment(String magazineId) {
		ArticleMagFragement fragement = new BasePersonFragmentClosure9(this);
		Bundle bundle = new Bundle();
		bundle.putString("magazineId", magazineId);
		fragement.setArguments(bundle);
		return fragement;
	}

	protected Fragment getOverdueFragment(final String type,
			final String notice) {
		OverdueFragement fragement = new BasePersonFragmentClosure2(this);
		Bundle bundle = new Bundle();
		// The type is stored under "name" and the notice under "brandId"; the overdue page has to
		// read these keys.
		bundle.putString("name", type);
		bundle.putString("brandId", notice);
		fragement.setArguments(bundle);
		return fragement;
	}

	@Override
	public void gotoMainFragment() {
		// Returning to the root page also schedules the delayed person-page refresh.
		super.gotoMainFragment();
		notifivePerson();
	}

	@Override
	public void keyDownBackToMain() {
		// The back-key return does not call super; it only schedules the refresh.
		notifivePerson();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout goes into the inherited rootView before the root page is added and before the
		// base onCreateView runs.
		rootView = inflater.inflate(2130903066, null);
		addFragment(getMainFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible, a login or register page still on top after a user id was stored is
		// replaced by the person page; otherwise the person page is refreshed. Example: a user id
		// is stored while this tab is hidden and curentFragment is still a LoginFragment. On
		// showing, isLogin is true, so resetMainFragment swaps in the person page.
		if (!hidden) {
			if (isLogin()
					&& (curentFragment instanceof LoginFragment || curentFragment instanceof RegisterFragment)) {
				resetMainFragment();
			} else {
				notifivePerson();
			}
		}
		// Visibility is forwarded in both directions, but only to detail pages that are still
		// added.
		if (magDetailFragment != null && magDetailFragment.isAdded()) {
			magDetailFragment.onHiddenChanged(hidden);
		}
		if (bookDetailFragment != null && bookDetailFragment.isAdded()) {
			bookDetailFragment.onHiddenChanged(hidden);
		}
	}
}
