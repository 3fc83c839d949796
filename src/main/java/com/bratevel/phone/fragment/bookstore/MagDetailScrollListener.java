/*
 * Pages the detail fragment's list as the user scrolls. onScroll records the total item count.
 * When scrolling stops with the last item visible, a next-page URL exists and no load is running,
 * the fragment calls loadBrand with that URL.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;

import com.bratevel.phone.view.TwoWayView;

class MagDetailScrollListener implements TwoWayView.OnScrollListener {
	final MagDetailFragement fragment;
	int itemCount;

	MagDetailScrollListener(MagDetailFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(TwoWayView view, int scrollState) {
		// load the next page once scrolling stops at the last item
		if (!fragment.downloading && scrollState == 0){
			if(fragment.infoEntry != null){
				if(!TextUtils.isEmpty(fragment.infoEntry.nexturl)){
					if(view.getLastVisiblePosition()==itemCount-1){
						fragment.loadBrand(1, fragment.infoEntry.nexturl);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		itemCount = totalItemCount;
	}

}
