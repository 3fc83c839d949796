/*
 * Runnable that GETs the trial-reading catalog JSON from the URL held in activity.bookId and
 * parses it with ResultHandler. Only when status is 1 and the page list is non-null does it store
 * the result on the activity and send message 0 to the activity's handler. Any failure is only
 * logged, so the activity then gets no message. It does blocking network I/O, so it must run off
 * the UI thread.
 */
package com.bratevel.pdfreadlib.activity;

import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.handler.ResultHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取在线试读的页面列表 {status, data:[{page, small_pic_url}], error}，取到后通知界面开始下载各页
 */
class CatalogTask implements Runnable {
	final OnlineReaderActivity activity;

	CatalogTask(OnlineReaderActivity onlinereaderactivity) {
		activity = onlinereaderactivity;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(activity.bookId).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getInputStream throws for error status codes, which lands in the catch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			in.close();
			OnlieBean bean = new ResultHandler().getOnlieBookBean(new JSONObject(out.toString("UTF-8")));
			if (bean != null && bean.status == 1 && bean.osbLists != null) {
				// Stored before the message is sent, so the handler can read the catalog when it
				// handles message 0.
				activity.catalog = bean;
				activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
