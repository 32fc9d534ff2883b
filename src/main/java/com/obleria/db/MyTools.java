/*
 * Sends form-encoded POST requests and reads the reply as a UTF-8 string.
 */
package com.obleria.db;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求工具
 */
public class MyTools {

	/**
	 * 以表单方式（UTF-8）提交参数，返回服务器的应答；请求失败时返回null
	 */
	public static String Post(String url, NameValuePair... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Names and values are URL-encoded and joined with &. A null value is sent as empty,
			// so a pair a=null becomes a= in the body.
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 10 s and each read up to 20 s before a timeout exception,
			// which the catch below turns into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status other than 200, a timeout or any other exception all give null, so callers
			// cannot tell these causes apart. The connection is released in finally on every path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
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
