/*
 * Handles a tap on a section's "more" link by forwarding the owning view's current subBean name,
 * more URL and issue type to its listener, if one is set.
 */
package com.bratevel.phone.view.itemlist;

import android.view.View;

class ItemMoreClickListener implements View.OnClickListener {
	final RecommendItemView recommendView;

	ItemMoreClickListener(RecommendItemView recommendItemView) {
		recommendView = recommendItemView;
	}

	@Override
	public void onClick(View view) {
		if (recommendView.listener != null) {
			recommendView.listener.onMoreClicked(recommendView.subBean.name, recommendView.subBean.moreUrl,
					recommendView.subBean.issueType);
		}
	}
}
