/*
 * Callbacks while a progress bar is dragged and when the drag ends.
 */
package com.bratevel.reader.epub;

/**
 * 进度条拖动回调
 */
public interface ProgressListener {

	void onProgressChanged(int progress);

	void onStopTracking();
}
