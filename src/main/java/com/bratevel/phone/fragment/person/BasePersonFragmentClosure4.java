/*
 * About page whose listener is a PersonPageCallback built with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的关于我们页面，事件交给容器 */
class BasePersonFragmentClosure4 extends AboutUsFragment {
	BasePersonFragmentClosure4(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
