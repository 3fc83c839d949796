/*
 * Applies reader messages to the activity and ignores all of them once viewGroup is null. A render
 * result goes to the page view as a full page or as a zoom tile, depending on whether it carries a
 * rectangle.
 */
package com.bratevel.reader.pdf;

import android.os.Handler;
import android.os.Message;

/**
 * 阅读界面的消息：1 渲染结果，4 转屏后重新布局，16 打开失败，17 打开成功
 */
class PdfActivityHandler extends Handler {
	final ReaderPDFActivity activity;

	PdfActivityHandler(ReaderPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.viewGroup == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			RenderResult result = (RenderResult) msg.obj;
			if (result.rect == null) {
				activity.viewGroup.setPageBitmap(result.bitmap, msg.arg1);
			} else {
				activity.viewGroup.setPageBitmapRect(result.bitmap, msg.arg1, result.rect);
			}
			activity.dismissLoadingPopup();
			break;
		case 4:
			activity.readScreenSize();
			activity.showPage(activity.viewGroup.getCurrentPage());
			break;
		case 16:
			activity.showToast("文档打开失败");
			activity.toBack(null);
			break;
		case 17:
			activity.titleView.setText(activity.sortName);
			activity.seekBar.setMax(activity.pageTotal);
			// The saved page is clamped to the last page: currentPage 12 with 10 pages shows page
			// 9.
			activity.showPage(Math.min(activity.currentPage, activity.pageTotal - 1));
			break;
		default:
			break;
		}
	}
}
