/*
 * Register page listening through a PersonPageCallback built with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的注册、找回密码页面，事件交给容器 */
class BasePersonFragmentClosure7 extends RegisterFragment {
	BasePersonFragmentClosure7(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
