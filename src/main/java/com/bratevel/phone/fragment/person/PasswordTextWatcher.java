/*
 * Text watcher for the login password field: on each change it shows the clear icon when there is
 * text and hides it when the field is empty.
 */
package com.bratevel.phone.fragment.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 登录密码输入框：有内容时显示清除按钮 */
class PasswordTextWatcher implements TextWatcher {
	final LoginFragment fragment;

	PasswordTextWatcher(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE rather than GONE, so the icon keeps its space in the layout when it hides.
		fragment.passwordClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
