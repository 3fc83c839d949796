/*
 * Shows a clear icon while a phone field has text. One class serves two fragments by keeping only
 * their icon view.
 */
package com.bratevel.phone.fragment.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/** 手机号输入框：有内容时显示清除按钮 */
class PhoneTextWatcher implements TextWatcher {
	final ImageView clearIcon;

	PhoneTextWatcher(BindMobileFragment fragment) {
		// The icon is read once here, so the fragment's field must already be assigned; a later
		// change to that field is not seen.
		this.clearIcon = fragment.clearPhoneIv;
	}

	PhoneTextWatcher(InputPhoneFragment fragment) {
		this.clearIcon = fragment.clearIcon;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
