/*
 * Sends form-encoded POSTs and query-string GETs with HttpURLConnection and returns the response
 * body decoded as UTF-8. Both public methods get their connection from open, which sets 10 second
 * connect and read timeouts. They then pass it to read, which checks the status and always
 * disconnects. Every exception is caught and turned into FAILED, so callers get no exception and
 * must compare the result with that string.
 */
package com.bravolix.recitewords.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求，返回服务器响应内容；连接失败或响应码不是200时返回"requestFailed"
 */
public class HttpUtil {

	private static final String FAILED = "requestFailed";

	/** POST请求，参数以表单形式（UTF-8）提交 */
	public String httpPost(String url, Map<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			// Each value goes through String.valueOf, so an Integer 5 is sent as "5". For example,
			// {a=1, b=x y} encodes to a=1&b=x+y, in the order the map iterates.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			// Must be set before getOutputStream so the request sends a body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			// The body must be fully written and the stream closed before read asks for the
			// response code.
			os.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return FAILED;
		}
	}

	/** GET请求，params为查询字符串 */
	public String httpGet(String url, String params) {
		try {
			// params is appended after a "?" as it is, with no encoding, so the caller must pass
			// an already-encoded query.
			return read(open(url + "?" + params));
		} catch (Exception e) {
			e.printStackTrace();
			return FAILED;
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		try {
			// A non-200 status returns before the body is read; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success, on a non-200 status and on an exception, so no connection is left
			// open.
			conn.disconnect();
		}
	}
}
