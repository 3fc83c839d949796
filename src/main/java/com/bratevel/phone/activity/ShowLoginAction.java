/*
 * ImageSlideCallback for NewImageReadActivity that forwards page load and release requests and
 * keeps the page counter text up to date. Taps and load-state changes are ignored.
 */
package com.bratevel.phone.activity;

import android.content.Context;

import com.bratevel.common.img.view.ImageSlideCallback;

class ShowLoginAction extends ImageSlideCallback {
    final NewImageReadActivity activity;
    final int pageCount;

    ShowLoginAction(final NewImageReadActivity activity, final Context context, final int pageCount) {
        super(context);
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onPageLoadState(final int n, final boolean b) {
    }

    @Override
    public void onLoadPage(final int n) {
        this.activity.loadPage(n);
    }

    @Override
    public void onPageChanged(final int actualNum) {
        // The integer addition runs before string concatenation, so page index 4 of 12 shows
        // "5/12".
        this.activity.pageText.setText(actualNum + 1 + "/" + this.pageCount);
    }

    @Override
    public void onReleasePage(final int n) {
        this.activity.releasePage(n);
    }
}
