/*
 * Book detail page for the person tab. Its events go to a PersonPageCallback, and showHint is
 * overridden to stack this book's comment page, with type "book", on the container.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.fragment.bookstore.BookDetailFragement;

/** 个人中心里的图书详情页面，事件交给容器 */
class BasePersonFragmentClosure10 extends BookDetailFragement {
	final BasePersonFragment fragment;

	BasePersonFragmentClosure10(BasePersonFragment fragment) {
		this.fragment = fragment;
		setListener(new PersonPageCallback(fragment, 0));
	}

	/** 评论列表 */
	@Override
	public void showHint(String bookId) {
		fragment.addHideFragment(fragment.getCommentFragment("book", bookId));
	}
}
