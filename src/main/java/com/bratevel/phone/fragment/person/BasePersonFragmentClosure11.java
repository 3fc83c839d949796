/*
 * Comment page for the person tab; every event goes to a PersonPageCallback with type 0.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.fragment.bookstore.CommentFragment;

/** 个人中心里的评论页面，事件交给容器 */
class BasePersonFragmentClosure11 extends CommentFragment {
	BasePersonFragmentClosure11(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
