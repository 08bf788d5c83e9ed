package com.garvazo.client.common;

/**
 * Standard Base64 (RFC 4648, no line breaks) of the photos uploaded to the web service.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
