/*
 * Forwards index changes from an IndexSelector to the owning BuyPaymentHandler's fragment, passing
 * the new index to setArticleVisible.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.util.IndexSelector.OnIndexChangedListener;

/**
 * 索引变化回调
 *
 */
class IndexListener implements OnIndexChangedListener {
	final BuyPaymentHandler owner;
	
	IndexListener(BuyPaymentHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onIndexChanged(int index) {
		owner.fragment.setArticleVisible(index);
	}
}
