/*
 * Menu bar callbacks: a click on one of the menu views, and a back action.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

/**
 * 阅读页菜单栏的点击回调
 */
public interface ViewClickListener {
    void onClick(View view);

    void onBack();
}
