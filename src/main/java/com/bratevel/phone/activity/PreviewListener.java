/*
 * Page-change listener that turns ViewPager scroll offsets into text scales for the visible pages
 * and forwards page selection to NewReaderActivity.onPageChanged.
 */
package com.bratevel.phone.activity;

import android.support.v4.view.ViewPager;

class PreviewListener implements ViewPager.OnPageChangeListener {

    final NewReaderActivity activity;

    PreviewListener(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int n, final float n2, final int n3) {
        // The last page has no next page, so only the current page is scaled. With width 1080 and
        // offset 200, the next page gets (-1080-5+200)*0.5 = -442.5 and the current page gets 100.
        if (n < this.activity.itemCount - 1) {
            this.activity.pagerAdapter.getPage(n + 1).setTextScale((-this.activity.viewPager.getWidth() - 5 + n3) * 0.5f);
        }
        this.activity.pagerAdapter.getPage(n).setTextScale(n3 * 0.5f);
    }

    @Override
    public void onPageSelected(final int n) {
        this.activity.onPageChanged(n);
    }

    @Override
    public void onPageScrollStateChanged(final int n) {
    }
}
