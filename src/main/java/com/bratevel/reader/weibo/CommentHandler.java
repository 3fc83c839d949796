/*
 * Ends a comment submission on the handler's thread. It dismisses the loading dialog, hides the
 * status view and re-enables submit, then closes the screen on what 1 or shows msg.obj as the
 * error.
 */
package com.bratevel.reader.weibo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.reader.pdf.LoadingDialog;

/**
 * 评论的结果：成功关闭界面，失败提示并可重发
 */
class CommentHandler extends Handler {
	final CommentSendAcitivty activity;

	CommentHandler(CommentSendAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialog.dismiss();
		activity.statusView.setVisibility(View.GONE);
		activity.submitButton.setEnabled(true);
		if (msg.what == 1) {
			activity.showToast("评论成功！");
			activity.finish();
		} else {
			activity.showToast((String) msg.obj);
		}
	}
}
