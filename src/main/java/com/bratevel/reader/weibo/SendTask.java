/*
 * Sends the post text and attached screenshots as one multipart request and reports the outcome to
 * the activity's handler; CommentTask also uses post, with no files.
 */
package com.bratevel.reader.weibo;

import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 发微博：把文字和截图（activity.attachments）提交给服务器，由服务器转发到新浪微博。
 * 旧版的接口地址不在代码里，这里用杂志接口下的 User/shareWeibo。
 */
class SendTask implements Runnable {
	static final String SEND_URL = "http://api.magazine.example/v1/User/shareWeibo/";

	final WeiboSendActivity activity;
	final Map params;

	SendTask(WeiboSendActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		// Defaults to the network-failure message, which is kept when the request or JSON parsing
		// throws.
		Message msg = activity.handler.obtainMessage(0, "发送失败，请检查网络");
		try {
			JSONObject result = new JSONObject(post(SEND_URL, params, activity.attachments));
			// Only status 1 counts as sent; otherwise the server's error text, or a generic one,
			// is shown.
			if (result.optInt("status") == 1) {
				msg.what = 1;
			} else {
				msg.obj = result.optString("error", "发送失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}

	/**
	 * multipart/form-data 方式提交表单和文件，返回服务器的应答
	 */
	static String post(String url, Map params, Map files) throws Exception {
		// A time-based boundary string separates the parts, so it must not occur inside any value
		// or file.
		String boundary = "----bratevel" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Each parameter becomes a text part named by its key, and a null value is sent as an
			// empty string.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
					+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		if (files != null) {
			for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Each files value must be a File; its key becomes the form field and its name is
				// sent as the filename.
				File file = (File) entry.getValue();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				// The CRLF after the file bytes ends the part before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// getInputStream throws for HTTP error statuses, so those reach run's catch and keep the
		// failure message.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
