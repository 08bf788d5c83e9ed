/*
 * Stand-in for the Baidu appx SDK's connection, which cannot be had here: one HTTP GET of an
 * address, read as text.
 */
package com.baidu.appx.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connection {
	public final String url;
	public int responseCode;

	public Connection(String url) {
		this.url = url;
	}

	public String get() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			responseCode = conn.getResponseCode();
			if (responseCode != 200) {
				throw new IOException(url + " answered " + responseCode);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			is.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
