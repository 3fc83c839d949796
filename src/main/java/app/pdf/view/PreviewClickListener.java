/*
 * Handler whose every message, whatever its what value, makes the page update its visible region
 * on the handler's thread.
 */
package app.pdf.view;

import android.os.Handler;
import android.os.Message;

/**
 * 延时消息：缩放或拖动停下后加载可见区域的高清分块
 */
class PreviewClickListener extends Handler {
	final PageView page;

	PreviewClickListener(PageView page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		page.updateVisibleRegion();
	}
}
