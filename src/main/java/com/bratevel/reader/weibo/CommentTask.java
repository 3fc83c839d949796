/*
 * Posts the comment form for the stored user id and reports the outcome to the activity's handler
 * as what 1, or as what 0 with an error message.
 */
package com.bratevel.reader.weibo;

import android.os.Message;

import com.bratevel.common.url.URLUtils;
import com.bratevel.reader.util.AccountUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 提交评论到 User/comment/id/{用户id}
 */
class CommentTask implements Runnable {
	final CommentSendAcitivty activity;
	final Map params;

	CommentTask(CommentSendAcitivty activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		// The message starts as a network failure, and it stays that way when posting or JSON
		// parsing throws.
		Message msg = activity.handler.obtainMessage(0, "评论失败，请检查网络");
		try {
			String url = URLUtils.ADD_COMMENT_URL.replace("{$userId}", String.valueOf(AccountUtils.getUid(activity)));
			JSONObject result = new JSONObject(SendTask.post(url, params, null));
			if (result.optInt("status") == 1) {
				msg.what = 1;
			} else {
				msg.obj = result.optString("error", "评论失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}
}
