/*
 * Lets the content web view tell the content layout whether night mode is on.
 */
package com.bratevel.newtoreader.view;

/**
 * 内容网页加载完成后回调给内容布局
 */
public interface ContentCallback {
    void setNightMode(boolean isNightMode);
}
