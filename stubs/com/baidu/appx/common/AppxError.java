/*
 * Stand-in for the Baidu appx SDK's error, which cannot be had here: a code (0 means no error) and
 * a message.
 */
package com.baidu.appx.common;

public class AppxError {
	public int code;
	public String message;

	public AppxError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "AppxError " + code + ": " + message;
	}
}
