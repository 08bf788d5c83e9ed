package com.garvazo.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pictures over HTTP.
 */
public class NetWorkManager {
	private static final int TIMEOUT = 15000;

	public NetWorkManager(Context context) {
	}

	/**
	 * Fetches url and decodes it. Throws IOException when the answer is not 200 or does not
	 * decode to a picture.
	 */
	public Bitmap getNetBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				throw new IOException("not a picture: " + url);
			}
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}
}
