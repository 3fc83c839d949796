/*
 * Handles page-turn messages: 0 prepares the page after currentPage and 1 the one before. It
 * clears that page's view, places it at page index × width, and asks the listener to render the
 * page.
 */
package com.bratevel.reader.pdf;

import android.os.Handler;
import android.os.Message;

/**
 * 翻页后的处理：0 向后翻到中间页，把最左的视图挪到右边载入下一页；1 向前翻，把最右的视图挪到左边载入上一页；2、3 到了首尾页
 */
class PdfViewHandler extends Handler {
	final MyViewGroup owner;

	PdfViewHandler(MyViewGroup owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// && binds tighter than ||, so any message other than 0 or 1, or a missing listener, does
		// nothing.
		if (msg.what != 0 && msg.what != 1 || owner.pageChangeListener == null) {
			return;
		}
		int page = owner.currentPage + (msg.what == 0 ? 1 : -1);
		PdfPageView view = owner.getPageView(page);
		view.clear();
		view.layout(owner.getWidth() * page, 0, owner.getWidth() * (page + 1), owner.getHeight());
		owner.pageChangeListener.renderPage(page, page);
	}
}
