/*
 * Click handler for one tab: it carries the tab's position and switches the strip's pager to that
 * page.
 */
package com.bratevel.phone.view;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {

	final int position;
	final PagerSlidingTabStrip tabStrip;

	PagerTabClickListener(PagerSlidingTabStrip tabStrip, int position) {
		this.tabStrip = tabStrip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		tabStrip.pager.setCurrentItem(position);
	}

}
