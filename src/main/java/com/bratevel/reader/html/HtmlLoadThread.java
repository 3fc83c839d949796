/*
 * Reads html/menu.json on its own thread and turns each inner array into a list of SectionItem. It
 * then posts the list of lists to the activity's handler as message 0.
 */
package com.bratevel.reader.html;

import com.bratevel.reader.util.AppInfo;
import com.bratevel.reader.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台读出杂志目录 html/menu.json：[[{"pk":..,"title":..},..],..]，每个数组是一个栏目
 */
class HtmlLoadThread extends Thread {
	final ReadHtmlActivity activity;

	HtmlLoadThread(ReadHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List sections = new ArrayList();
		try {
			JSONArray groups = new JSONArray(FileUtils.readText(AppInfo.getBasePath() + "/" + activity.magId + "/html/menu.json"));
			for (int i = 0; i < groups.length(); i++) {
				JSONArray group = groups.getJSONArray(i);
				List items = new ArrayList();
				for (int j = 0; j < group.length(); j++) {
					JSONObject item = group.getJSONObject(j);
					// pk is required, so an entry without it throws and ends parsing. A missing
					// title becomes an empty string through optString.
					items.add(new SectionItem(item.getString("pk"), item.optString("title")));
				}
				sections.add(items);
			}
		} catch (Exception e) {
			// On a read or parse error, the sections built so far are still posted.
			e.printStackTrace();
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(0, sections));
	}
}
