/*
 * Stand-in for the Sina Weibo Android SDK's Weibo (OAuth2 sign-in), which cannot be had here. Sign-in
 * is not rebuilt: authorize completes at once with an access token made locally (random, valid for
 * EXPIRES_IN seconds), delivered as the SDK's dialog would, through listener.onComplete with a
 * Bundle of "access_token" and "expires_in". No Sina service is reached.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class Weibo {
	public static final String EXPIRES_IN = "86400";
	/** Set by callers before sharing: whether the device is on Wi-Fi. */
	public static boolean isWifi = false;
	private static Weibo instance;
	private String appKey;
	private String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Log.i("Weibo", "authorize " + appKey + " -> " + redirectUrl);
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}
}
