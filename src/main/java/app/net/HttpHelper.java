package app.net;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 统计接口的请求：JSON 正文的 POST 和 multipart 文件上传，失败返回 null
 */
public class HttpHelper {

	private static final String BOUNDARY = "----AnalyticsFormBoundary";

	public String post(String url, String json) {
		return request(url, "application/json; charset=UTF-8", json, null, null);
	}

	/** files 每项为 {字段名, 文件名, 类型, 路径} */
	public String upload(String url, Map<String, String> params, List<String[]> files) {
		return request(url, "multipart/form-data; boundary=" + BOUNDARY, null, params, files);
	}

	private String request(String url, String type, String body, Map<String, String> params, List<String[]> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			} else {
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
				for (String[] f : files) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\"" + f[1]
							+ "\"\r\nContent-Type: " + f[2] + "\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(f[3]), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			copy(conn.getInputStream(), result);
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
