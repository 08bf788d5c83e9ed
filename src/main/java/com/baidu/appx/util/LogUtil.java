/*
 * The library's log, under the tag "appx": a Throwable as a warning with its stack trace, anything
 * else (messages, AppxError) as its text.
 */
package com.baidu.appx.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "appx";

	public static void log(Object o) {
		if (o instanceof Throwable) {
			Log.w(TAG, o.toString(), (Throwable) o);
		} else {
			Log.i(TAG, String.valueOf(o));
		}
	}
}
