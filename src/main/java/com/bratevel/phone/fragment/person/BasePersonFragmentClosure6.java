/*
 * Login page for the person tab, listening through a PersonPageCallback with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的登录页面，事件交给容器 */
class BasePersonFragmentClosure6 extends LoginFragment {
	BasePersonFragmentClosure6(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
