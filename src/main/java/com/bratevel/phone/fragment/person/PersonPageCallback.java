/*
 * Routes page events for the person tab to its container. Opening events stack a new page with
 * addHideFragment, back calls doBack, and login, registration and logout events reset the tab with
 * resetMainFragment. Which callback method carries which event is fixed by this mapping, so the
 * pages and this class must agree on it.
 */
package com.bratevel.phone.fragment.person;

import app.callback.AbstractCallback;

/**
 * 个人中心tab里各页面的事件：由容器打开或关闭页面
 */
class PersonPageCallback extends AbstractCallback {
	final BasePersonFragment fragment;
	/** 输入手机号页面的用途：1 注册，2 找回密码 */
	final int type;

	PersonPageCallback(BasePersonFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	/** 返回 */
	@Override
	public void onStart() {
		fragment.doBack();
	}

	/** 打开杂志或图书详情 */
	@Override
	public void onInfo(String issueType, String id) {
		// Any issue type other than "book", null included, opens the magazine detail.
		if ("book".equals(issueType)) {
			fragment.addHideFragment(fragment.getBookDetailFragment(id));
		} else {
			fragment.addHideFragment(fragment.getMagDetailFragment(id));
		}
	}

	/** 登录页：注册(1)、忘记密码(2) */
	@Override
	public void onStatus(int type) {
		// The parameter hides the type field, so the phone-entry page gets the code from the
		// event, not from this callback.
		fragment.addHideFragment(fragment.getInputPhoneFragment(type));
	}

	/** 手机号可以用：设置密码 */
	@Override
	public void onWarning(String phone) {
		// Here the field is used, so the register page gets the type this callback was built with.
		fragment.addHideFragment(fragment.getRegisterFragment(phone, type));
	}

	/** 登录成功 */
	@Override
	public void onStop() {
		fragment.resetMainFragment();
	}

	/** 注册或重置密码完成 */
	@Override
	public void onFinish() {
		fragment.resetMainFragment();
	}

	/** 退出了登录，或详情页要求登录 */
	@Override
	public void onReady() {
		fragment.resetMainFragment();
	}

	/** 设置：关于我们 */
	@Override
	public void onResume() {
		fragment.addHideFragment(fragment.getAboutUsFragment());
	}

	/** 设置：给我们评分 */
	@Override
	public void onRefresh() {
		fragment.addHideFragment(fragment.getPingfenFragment());
	}

	/** 关于我们：介绍页 */
	@Override
	public void onPause() {
		fragment.addHideFragment(fragment.getAboutPageFragment());
	}

	/** 杂志详情：本期更多文章 */
	@Override
	public void onData(String magazineId, String brandId) {
		// brandId is not passed on; the article page is built from magazineId alone.
		fragment.addHideFragment(fragment.getMoreArticleFragment(magazineId));
	}
}
