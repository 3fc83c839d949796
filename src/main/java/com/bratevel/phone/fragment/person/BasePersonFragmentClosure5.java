/*
 * Rating page whose events are handled by a PersonPageCallback with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的给我们评分页面，事件交给容器 */
class BasePersonFragmentClosure5 extends MarksUsFragment {
	BasePersonFragmentClosure5(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
