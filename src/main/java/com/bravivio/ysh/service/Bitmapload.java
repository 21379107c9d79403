/*
 * Blocks on one HTTP GET and decodes the body into a Bitmap. A non-200 status, any exception or a
 * body that cannot be decoded yields null. The outer finally disconnects the connection on every
 * path, after the inner finally has closed the stream.
 */
package com.bravivio.ysh.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 同步下载一张图片 (在工作线程里调用).
 */
public class Bitmapload {

	/** 下载并解码 url 指向的图片; 任何失败都返回 null (调用者会过一会儿再试). */
	public Bitmap downloadPic(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
