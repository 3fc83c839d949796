/*
 * Holds no state: the constructor discards its context, and request returns without touching the
 * listener.
 */
package com.bratevel.phone.util;

import android.content.Context;

/**
 * 支付框关闭后的网络请求。原实现未留下（回调只把序号当作文章区的可见性），这里不发请求也不回调
 */
public class NetworkHelper {

	public NetworkHelper(Context context) {
	}

	public void request(IndexSelector.OnIndexChangedListener listener) {
	}
}
