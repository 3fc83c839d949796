/*
 * Settings page whose events go to a PersonPageCallback built with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的设置页面，事件交给容器 */
class BasePersonFragmentClosure3 extends SettingFragment {
	BasePersonFragmentClosure3(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
