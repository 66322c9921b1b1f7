/*
 * Blocking HTTP helpers built on HttpURLConnection. The encode method builds a form-encoded query
 * or body, open applies the timeouts, and read drains the response as UTF-8 and then disconnects.
 * The GET, POST and multipart methods combine these steps. Failures, including HTTP error
 * statuses, surface as IOException.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求工具
 */
public class HttpUtils {
	/**
	 * Milliseconds. The same 15-second value is used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Returns false when there is no ConnectivityManager or no active network.
		return info != null && info.isConnected();
	}

	/**
	 * Joins URL-encoded key=value pairs with & in HashMap iteration order, which is unspecified.
	 * Null values become empty, and a null map gives an empty string. Example: {"a": "x y", "b":
	 * null} gives a=x+y&b= in either order. The IOException can come only from URLEncoder's
	 * charset lookup.
	 */
	public static String encode(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop stops at end of stream, when read returns -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs even when getInputStream throws, as it does for error statuses.
			conn.disconnect();
		}
	}

	public static String doGetRequest(String url, HashMap<String, String> params) throws IOException {
		String query = encode(params);
		// Adds & when the URL already has a query, and leaves the URL unchanged when there are no
		// params. Example: p?x=1 with {a: b} becomes p?x=1&a=b.
		return read(open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query));
	}

	public static String doPostRequest(String url, HashMap<String, String> params) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The body is encoded the same way as a GET query. The request is completed when read asks
		// for the response.
		conn.getOutputStream().write(encode(params).getBytes("UTF-8"));
		return read(conn);
	}

	/** multipart/form-data 提交文本参数和文件 */
	public static String uploadFile(String url, HashMap<String, String> params, HashMap<String, File> files) throws IOException {
		// A fresh random UUID for each request separates the parts.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is written as a boundary line, a Content-Disposition naming the
				// key, a blank line, the value (null as empty), and then CRLF.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				// A file part carries the file's name and a generic binary content type. Its bytes
				// are streamed in 4 KB chunks, followed by a CRLF.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(entry.getValue());
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing delimiter is the boundary followed by --, which ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		return read(conn);
	}
}
