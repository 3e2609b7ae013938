/*
 * Sends a URL-encoded form POST and returns the response body as a UTF-8 string, or null for any
 * exception or any status other than 200, so callers only need a null check.
 */
package com.sylera.method;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向服务器发送请求
 */
public class RequestUrl {

	private static final int TIMEOUT = 10000;

	/**
	 * 以POST表单方式发送数据
	 *
	 * @return 服务器返回的内容，请求失败时返回null
	 */
	public static String sendData(String url, Map<String, Object> data, Context context) {
		HttpURLConnection conn = null;
		try {
			// 组装参数
			StringBuilder params = new StringBuilder();
			// Builds key=value pairs joined by '&', encoding both sides in UTF-8. A null value is
			// sent as an empty string, so a=1 with b=null becomes a=1&b=, and pair order follows
			// the map's iteration order.
			if (data != null) {
				for (Map.Entry<String, Object> entry : data.entrySet()) {
					if (params.length() > 0) {
						params.append('&');
					}
					Object value = entry.getValue();
					params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
				}
			}
			byte[] body = params.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known up front, so fixed-length streaming sends it with a
			// Content-Length header instead of buffering or chunking.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// 读取返回内容
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return and exceptions, so the
				// connection is always released.
				conn.disconnect();
			}
		}
	}
}
