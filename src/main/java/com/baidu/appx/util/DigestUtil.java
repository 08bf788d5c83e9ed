/*
 * Digests for cache file names.
 */
package com.baidu.appx.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hex digits in order, so a value from 0 to 15 picks its own digit.
 */
public class DigestUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	// 返回数据的MD5摘要，32位小写十六进制
	public static String digest(byte[] data) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
		// An MD5 hash is 16 bytes, so the result is always 32 characters: each byte gives its high
		// nibble and then its low one.
		char[] out = new char[hash.length * 2];
		for (int i = 0; i < hash.length; i++) {
			// The & 0xf drops the sign bits that >> copies in: byte 0xA3 (-93) >> 4 is -6, and -6
			// & 0xf is 10, so the digit is 'a'.
			out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[hash[i] & 0xf];
		}
		return new String(out);
	}
}
