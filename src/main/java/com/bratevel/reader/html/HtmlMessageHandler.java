/*
 * Receives the section lists posted by the loader, stores them on the activity and rebuilds its
 * menu items from them.
 */
package com.bratevel.reader.html;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 目录读完：保存栏目并生成文章菜单
 */
class HtmlMessageHandler extends Handler {
	final ReadHtmlActivity activity;

	HtmlMessageHandler(ReadHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.sections = (List) msg.obj;
		activity.menuItems = ReadHtmlActivity.buildMenuItems(activity.sections);
	}
}
