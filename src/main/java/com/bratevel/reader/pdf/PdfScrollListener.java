/*
 * Callbacks that let the paging view group request page renders and hide the reader's controls.
 */
package com.bratevel.reader.pdf;

/**
 * 翻页控件（MyViewGroup）回调阅读界面
 */
public interface PdfScrollListener {

	/** 渲染 start~end 页 */
	void renderPage(int start, int end);

	void hideControls();

	boolean isControlsHidden();
}
