/*
 * Retry click: hides the error text and shows the loading bar before asking the layout to retry,
 * so the spinner is already visible while the reload runs.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

/**
 * 点击加载失败提示: 显示进度并重试
 */
class PostLayoutRunnable implements View.OnClickListener {
    final MyReadLayout layout;

    PostLayoutRunnable(MyReadLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.errorText.setVisibility(View.GONE);
        layout.loadingBar.setVisibility(View.VISIBLE);
        layout.notifyRetry();
    }
}
