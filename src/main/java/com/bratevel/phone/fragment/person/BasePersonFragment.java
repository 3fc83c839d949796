package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.bookstore.ArticleMagFragement;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.CommentFragment;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.util.AppPreferences;

public class BasePersonFragment extends BaseMainFragment {

	private BookDetailFragement bookDetailFragment;

	private MagDetailFragement magDetailFragment;

	private Fragment curentFragment;
	private PersonFragment personFragment;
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
		};
		return personFragment;
	}

	final Fragment getPingfenFragment() {
		return new BasePersonFragmentClosure5(this);
	}

	final RegisterFragment getRegisterFragment() {
		return new BasePersonFragmentClosure7(this);
	}

	final SettingFragment getSettingFragment() {
		return new BasePersonFragmentClosure3(this);
	}

	private boolean isLogin() {
		return !TextUtils.isEmpty(AppPreferences.getUserId(getActivity()));
	}

	private void notifivePerson() {
		if (personFragment != null && itemFgs.isEmpty()) {
			handler.postDelayed(new BasePersonFragmentClosure12(this), 100L);
		}
	}

	@Override
	public void addFragment(Fragment curentFragment) {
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
		fragement.setInitData(type, notice);
		return fragement;
	}

	@Override
	public void gotoMainFragment() {
		super.gotoMainFragment();
		notifivePerson();
	}

	@Override
	public void keyDownBackToMain() {
		notifivePerson();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		if (!hidden) {
			if (isLogin()
					&& (curentFragment instanceof LoginFragment || curentFragment instanceof RegisterFragment)) {
				addFragment(getPersonFragment());
			} else {
				notifivePerson();
			}
		}
		if (magDetailFragment != null && magDetailFragment.isAdded()) {
			magDetailFragment.onHiddenChanged(hidden);
		}
		if (bookDetailFragment != null && bookDetailFragment.isAdded()) {
			bookDetailFragment.onHiddenChanged(hidden);
		}
	}
}
