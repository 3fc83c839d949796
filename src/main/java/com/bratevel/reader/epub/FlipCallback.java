/*
 * Callbacks a chapter page uses to reach its container: font size lookup, page turns, and tap and
 * fling notices.
 */
package com.bratevel.reader.epub;

/**
 * 章节页面（PageView）回调给ControlLayout
 */
public interface FlipCallback {

	/** 当前字号 */
	int getFontSize();

	void turnToPrevPage();

	void turnToNextPage();

	/** 点击页面 */
	void onFlipStart();

	void clearFlipFlags();

	/** 页面内快速滑动结束 */
	void onFlipEnd();
}
