/*
 * Runnable that hides the read layout's loading bar. It touches a view, so it must run on the UI
 * thread.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

/**
 * 内容加载后隐藏进度条
 */
class LoadCoreRunnable implements Runnable {
    final MyReadLayout layout;

    LoadCoreRunnable(MyReadLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.loadingBar.setVisibility(View.GONE);
    }
}
