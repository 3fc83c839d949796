/*
 * Runnable that reads the stored read-mode setting and passes it to the web view's content view as
 * night mode. It is skipped while no content view is set.
 */
package com.bratevel.newtoreader.view;

import com.bratevel.phone.util.AppPreferences;

/**
 * 网页加载完成后通知内容布局当前的日夜间模式
 */
class ThumbnailClickListener implements Runnable {
    final ContentWebview.ContentPageClient client;

    ThumbnailClickListener(ContentWebview.ContentPageClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ContentWebview webview = client.outer;
        if (webview.contentView != null) {
            webview.contentView.setNightMode(AppPreferences.isReadModel(webview.getContext()));
        }
    }
}
