package com.bratevel.pull.view;

public interface FooterController {
	/**
	 * Attach pull view (PullLoadCallback) to listen for loading data list.
	 * 
	 * @param left
	 */
	void attachPullView(PullLoadCallback left);

	/**
	 * 初始化数据重置显示
	 */
	public void onReset();

	/**
	 * 加载进度停止加载
	 */
	public void onLoadComplete(String remain);

	void setLoading(boolean loadingMore);
}
