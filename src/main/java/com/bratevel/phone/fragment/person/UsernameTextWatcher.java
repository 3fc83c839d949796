/*
 * Text watcher for the login account field: each change makes the clear icon VISIBLE when there is
 * text and INVISIBLE when the field is empty, so the layout keeps its space.
 */
package com.bratevel.phone.fragment.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 登录账号输入框：有内容时显示清除按钮 */
class UsernameTextWatcher implements TextWatcher {
	final LoginFragment fragment;

	UsernameTextWatcher(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.usernameClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
