/*
 * Only holds the callback interface that reports a chosen int index.
 */
package com.bratevel.phone.util;

/**
 * 序号选择的回调
 */
public class IndexSelector {

	public interface OnIndexChangedListener {
		void onIndexChanged(int index);
	}
}
