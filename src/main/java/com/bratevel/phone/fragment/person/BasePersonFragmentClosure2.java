/*
 * Past issues page whose events are routed through a PersonPageCallback with type 0.
 */
package com.bratevel.phone.fragment.person;

/** 个人中心里的往期列表页面，事件交给容器 */
class BasePersonFragmentClosure2 extends OverdueFragement {
	BasePersonFragmentClosure2(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
