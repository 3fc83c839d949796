/*
 * Both checks reject null or empty input and then need a whole-string regex match, since
 * String.matches anchors the full value. \w allows letters, digits and underscore.
 */
package com.bratevel.phone.util;

import android.text.TextUtils;

/**
 * 输入检查：手机号、密码
 */
public class ValidateUtil {

	/** 11位手机号，1开头 */
	public static boolean isMobileNumber(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
	}

	/** 密码：6-16位字母、数字或下划线 */
	public static boolean isValidPassword(String password) {
		return !TextUtils.isEmpty(password) && password.matches("\\w{6,16}");
	}
}
