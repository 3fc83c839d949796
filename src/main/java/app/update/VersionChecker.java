/*
 * Checks on a background thread whether a newer release exists. run posts the request body as
 * JSON, parses the reply, and sends the handler either an empty no-update message or an update
 * message that carries the parsed VersionInfo. A network or parse failure yields null, which is
 * reported as no update, so each run ends with a single message to the handler.
 */
package app.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VersionChecker extends Thread {
	public final static int MSG_NO_UPDATE = 0;
	public final static int MSG_UPDATE = 1;
	private Handler handler;
	private String url;
	private String requestBody;
	private double currentVersion;

	public VersionChecker(Handler handler, String url, String requestBody, double currentVersion) {
		this.handler = handler;
		this.url = url;
		this.requestBody = requestBody;
		this.currentVersion = currentVersion;
	}

	private VersionInfo parseResponse(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			VersionInfo versionInfo = new VersionInfo();

			// Release fields are read only when status is 1 and a data object is present;
			// otherwise number stays null. Status and error are set for every reply that parses,
			// and missing keys give 0 and an empty string.
			int status = jsonObject.optInt("status");
			if (status == 1) {
				JSONObject version = jsonObject.optJSONObject("data");
				if (version != null) {
					versionInfo.setDescription(version.optString("description"));
					versionInfo.setDownloadUrl(version.optString("download_url"));
					versionInfo.setNumber(version.optDouble("number"));
					versionInfo.setReleaseTime(version.optString("release_time"));
				}
			}

			versionInfo.setStatus(status);
			versionInfo.setError(jsonObject.optString("error"));
			return versionInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void run() {
		String response = postRequest(url, requestBody);
		VersionInfo versionInfo = parseResponse(response);
		// Example: with currentVersion 1.2, a reply with status 1 and number 1.3 sends MSG_UPDATE.
		// Number 1.2 or status 0 sends MSG_NO_UPDATE.
		if (versionInfo == null || versionInfo.getStatus() == 0 || versionInfo.getNumber() == null
				|| versionInfo.getNumber() <= currentVersion) {
			handler.sendEmptyMessage(MSG_NO_UPDATE);
			return;
		}

		Message updateMsg = new Message();
		updateMsg.what = MSG_UPDATE;
		updateMsg.obj = versionInfo;
		handler.sendMessage(updateMsg);
	}

	/**
	 * 向服务器发送post请求
	 *
	 * @param str_url
	 *            post的url地址
	 * @param data
	 *            请求参数
	 * @return 返回服务器的response
	 */
	private String postRequest(String str_url, String data) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(str_url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("User-Agent", "NetFox");
			// The body is written as UTF-8 bytes, and the stream is closed before reading so that
			// the request is complete.
			connection.getOutputStream().write(data.getBytes("utf8"));
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
			InputStream inputStream = connection.getInputStream();
			String encoding = "UTF-8";
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
			String tmp;
			// readLine drops line breaks, so a reply spread over several lines is joined into one
			// line, which the JSON parser still accepts.
			while ((tmp = reader.readLine()) != null) {
				buffer.append(tmp);
			}
			inputStream.close();
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
