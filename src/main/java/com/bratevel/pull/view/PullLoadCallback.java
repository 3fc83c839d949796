/*
 * Declares the single callback through which a pull view requests more data, passing a String key.
 */
package com.bratevel.pull.view;

/***********************************************************
 * PullToRefreshView 接收加载更多请求的回调
 *********************************************************/
public interface PullLoadCallback {
	void onLoadRequest(String lastKey);
}
