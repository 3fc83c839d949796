/*
 * WebChromeClient for BuyActivity that hides the progress view once the page reports full
 * progress.
 */
package com.bratevel.phone.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SlideViewCallback extends WebChromeClient {
    final BuyActivity activity;

    SlideViewCallback(BuyActivity paramBuyActivity) {
        this.activity = paramBuyActivity;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        super.onProgressChanged(paramWebView, paramInt);
        // Only at 100 is the progress stopped, reset and hidden with 8 (View.GONE). A missing
        // progress view is skipped.
        if ((paramInt == 100) && (activity.progressView != null)) {
            activity.progressView.stopProgress();
            activity.progressView.resetProgress();
            activity.progressView.setVisibility(8);
        }
    }
}
