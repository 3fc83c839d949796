/*
 * Container for the bookstore tab that hosts a stack of child pages inside one content container,
 * such as home, book and magazine details, search, categories, comments and login. Each factory
 * builds a page from a closure subclass bound to this fragment and passes its parameters in a
 * Bundle. Callers push the page with addFragment or addHideFragment, and both also record it as
 * currentFragment. The latest book and magazine detail pages are kept so that hide and show events
 * can be forwarded to them. When the tab is shown again with a user logged in, a login or register
 * page on top is popped.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.phone.R;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.fragment.person.RegisterFragment;
import com.bratevel.phone.util.AppPreferences;

public class BaseBookStoreFragment extends BaseMainFragment{
	private BookDetailFragement bookDetailFragment;
	private MagDetailFragement magDetailFragment;
	private Fragment storeHomeFragment;
	private Fragment currentFragment;
	
	/**
	 * Stores the new page in bookDetailFragment and replaces any earlier one, so onHiddenChanged
	 * forwards only to the latest book detail.
	 */
	final BookDetailFragement getBookDetailFragment(String id) {
		this.bookDetailFragment = new BaseBookStoreFragmentClosure9(this);
		Bundle args = new Bundle();
		args.putString("bookId", id);
		this.bookDetailFragment.setArguments(args);
		return this.bookDetailFragment;
	}

	final CategotySubFragement getCategorySubFragment(String title,
			String moreUrl, String tag) {
		CategotySubFragement fragement11 = new BaseBookStoreFragmentClosure11(this);
		Bundle args = new Bundle();
		args.putString("title", title);
		// The moreUrl argument travels under the key "type", so the receiving page must read it by
		// that key.
		args.putString("type", moreUrl);
		args.putString("categoryId", tag);
		fragement11.setArguments(args);
		return fragement11;
	}

	final CommentFragment getCommentFragment(String type, String id) {
		CommentFragment fragment8 = new BaseBookStoreFragmentClosure8(this);
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("id", id);
		fragment8.setArguments(args);
		return fragment8;
	}

	final LoginFragment getLoginFragment() {
		LoginFragment fragment6 = new BaseBookStoreFragmentClosure6(this);
		Bundle args = new Bundle();
		args.putBoolean("isFromePerson", false);
		fragment6.setArguments(args);
		return fragment6;
	}

	final MagDetailFragement getMagDetailFragment(String id) {
		this.magDetailFragment = new BaseBookStoreFragmentClosure4(this);
		Bundle args = new Bundle();
		args.putString("magazineId", id);
		this.magDetailFragment.setArguments(args);
		return this.magDetailFragment;
	}

	final MoreFragement getMoreFragment(String name, String moreUrl,
			String issueType) {
		MoreFragement fragement10 = new BaseBookStoreFragmentClosure10(this);
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("moreUrl", moreUrl);
		args.putString("issueType", issueType);
		fragement10.setArguments(args);
		return fragement10;
	}

	final RegisterFragment getRegisterFragment() {
		return new BaseBookStoreFragmentClosure7(this);
	}

	final SearchFragement getSearchFragment(String key) {
		SearchFragement fragment3 = new BaseBookStoreFragmentClosure3(this);
		Bundle args = new Bundle();
		args.putString("key", key);
		fragment3.setArguments(args);
		return fragment3;
	}
	
	/** 打开图书或杂志详情 */
	final void openDetail(String type, String id) {
		// Any type other than exactly "book", including null, opens a magazine detail page.
		addFragment("book".equals(type) ? getBookDetailFragment(id) : getMagDetailFragment(id));
	}

	/**
	 * A non-empty stored user id counts as logged in; null and empty count as logged out.
	 */
	private boolean isLogin() {
		String userId = AppPreferences.getUserId(getActivity());
		return !TextUtils.isEmpty(userId);
	}
	
	@Override
	public void addFragment(Fragment fragment) {
		// Recorded before pushing so onHiddenChanged can tell whether the top page is a login or
		// register page.
		this.currentFragment = fragment;
		super.addFragment(fragment);
	}
	
	@Override
	public void addHideFragment(Fragment fragment) {
		this.currentFragment = fragment;
		super.addHideFragment(fragment);
	}
	
	@Override
	public void changeNight() {
	}
	
	protected Fragment getAppBrowser(String url) {
		AppBrowserFragment fragment2 = new BaseBookStoreFragmentClosure2(this);
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment2.setArguments(args);
		return fragment2;
	}
	
	@Override
	public int getContentContainerId() {
		return 2131034182;
	}
	
	@Override
	public Fragment getMainFragment() {
		// The home page is created once and reused, so each onCreateView pushes the same instance.
		if(storeHomeFragment == null){
			storeHomeFragment = new BaseBookStoreFragmentClosure(this);
		}
		return storeHomeFragment;
	}
	
	protected Fragment getMoreArticleFragment(String id, String brandId) {
		ArticleMagFragement fragment5 = new BaseBookStoreFragmentClosure5(this);
		Bundle args = new Bundle();
		args.putString("magazineId", id);
		args.putString("brandId", brandId);
		fragment5.setArguments(args);
		return fragment5;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.activity_base_book_store,null);
		addFragment(getMainFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// once logged in, leave the login or register pages that were opened from here
		if ((!hidden) && (isLogin())){
			if ((this.currentFragment instanceof LoginFragment)){
				doBack();
				// Cleared so the pop is not repeated the next time the tab is shown.
				currentFragment = null;
			}
			// Two back steps pop the register page and the page beneath it.
			if ((this.currentFragment instanceof RegisterFragment)){
				doBack();
				doBack();
				currentFragment = null;
			}
		}
		// Forwarded only while the page is still added; a removed page is skipped even though the
		// field still holds it.
		if ((this.magDetailFragment != null)
				&& (this.magDetailFragment.isAdded()))
			this.magDetailFragment.onHiddenChanged(hidden);
		if ((this.bookDetailFragment != null)
				&& (this.bookDetailFragment.isAdded()))
			this.bookDetailFragment.onHiddenChanged(hidden);
	}
}
