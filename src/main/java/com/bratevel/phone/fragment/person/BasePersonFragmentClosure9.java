/*
 * Magazine article list page for the person tab, handled by a PersonPageCallback with type 0.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.fragment.bookstore.ArticleMagFragement;

/** 个人中心里的本期更多文章页面，事件交给容器 */
class BasePersonFragmentClosure9 extends ArticleMagFragement {
	BasePersonFragmentClosure9(BasePersonFragment fragment) {
		setListener(new PersonPageCallback(fragment, 0));
	}
}
