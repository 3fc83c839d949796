/*
 * Magazine detail page for the person tab. Its events go to a PersonPageCallback, and showHint
 * stacks this magazine's comment page, with type "mag", on the container.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.fragment.bookstore.MagDetailFragement;

/** 个人中心里的杂志详情页面，事件交给容器 */
class BasePersonFragmentClosure8 extends MagDetailFragement {
	final BasePersonFragment fragment;

	BasePersonFragmentClosure8(BasePersonFragment fragment) {
		this.fragment = fragment;
		setListener(new PersonPageCallback(fragment, 0));
	}

	/** 评论列表 */
	@Override
	public void showHint(String magazineId) {
		fragment.addHideFragment(fragment.getCommentFragment("mag", magazineId));
	}
}
