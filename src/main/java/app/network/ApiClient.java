/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as UTF-8 text, or null
 * when the status is not 200 or anything throws. open applies the shared timeouts and User-Agent,
 * read turns a 200 response into a string, and every public method disconnects in finally. Only
 * the multipart post retries.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 接口请求：JSON 正文的 POST、multipart 表单的 POST 和 GET，失败返回 null
 */
public class ApiClient {
	/**
	 * In milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;
	private static final int RETRY = 3;
	/**
	 * Fixed boundary written before every part and, followed by "--", after the last part.
	 */
	private static final String BOUNDARY = "----BratevelFormBoundary";

	private HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoInput(true);
		conn.setRequestProperty("User-Agent", "NetFox");
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		// Any code other than 200, including other 2xx codes, gives null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** POST 一段 JSON 文本（旧名 http_single_post） */
	public String postJson(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, "POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// A null body sends an empty request body.
			os.write((body == null ? "" : body).getBytes("UTF-8"));
			os.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** multipart/form-data 表单 POST，失败时重试（旧名 http_post）；JSONObject 等值按 toString 发送 */
	public String postMultipartWithRetry(String url, Map<String, Object> params, Map<String, File> files) {
		String result = null;
		// Stops at the first non-null result. For example, null and then text ends after 2
		// attempts, while three nulls return null. A 200 with an empty body returns "", which is
		// not null, so it does not retry.
		for (int i = 0; i < RETRY && result == null; i++) {
			result = postMultipart(url, params, files);
		}
		return result;
	}

	private String postMultipart(String url, Map<String, Object> params, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, "POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream os = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// Each text field becomes its own part. The value is concatenated into a
					// string, so a null value is sent as the text "null".
					os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					// File parts carry the file's name and a generic octet-stream type. The bytes
					// are streamed in 4 KB chunks and closed with a CRLF before the next boundary.
					os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(e.getValue());
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
					in.close();
					os.write("\r\n".getBytes("UTF-8"));
				}
			}
			os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			os.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** GET 一次（旧名 http_single_get） */
	public String getOnce(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, "GET");
			// No request body is written, so doOutput stays off.
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
