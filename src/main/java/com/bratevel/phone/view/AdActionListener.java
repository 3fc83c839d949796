/*
 * Callbacks an ad view uses to report refresh, click and dismissal.
 */
package com.bratevel.phone.view;

import com.bratevel.phone.bean.AdBean;

/**
 * 广告相关的事件回调
 */
public interface AdActionListener {
	public void onAdRefresh();

	public void onAdClicked(AdBean ad);

	public void onAdDismissed();
}
