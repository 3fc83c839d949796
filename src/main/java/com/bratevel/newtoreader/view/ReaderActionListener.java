/*
 * Callbacks for retrying a failed load and for an item chosen by its id.
 */
package com.bratevel.newtoreader.view;

/**
 * 重试加载及条目选择回调
 */
public interface ReaderActionListener {
    void onRetry();

    void onItemSelected(String id);
}
