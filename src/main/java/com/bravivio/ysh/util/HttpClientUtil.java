/*
 * Builds an application/x-www-form-urlencoded body from the pairs and sends it with POST. On
 * status 200 it reads the whole reply into memory and returns it as a ByteArrayInputStream, so the
 * caller can still read it after the connection is disconnected. Connection and I/O errors are not
 * caught here and reach the caller as exceptions.
 */
package com.bravivio.ysh.util;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Form POST to the server.
 */
public class HttpClientUtil {

	/**
	 * Posts the parameters as a UTF-8 form and returns the reply's body, or null when the server
	 * does not answer 200.
	 */
	public InputStream httpRequestPost(List<BasicNameValuePair> params, String url) throws Exception {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair p : params) {
			// Pairs are joined as name=value with '&' between them; for example, a=1 and b="x y"
			// become a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(body.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
