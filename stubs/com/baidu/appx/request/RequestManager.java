/*
 * Stand-in for the Baidu appx ad service client, which cannot be had here. requestResource fetches
 * the resource description (JSON: resourceVersion, downIcon, closeIcon, cornerIcon, IsGI) from the
 * address in this machine's setting, the system property "appx.resource.url", instead of the ad
 * service (the local version is only logged), on a thread of its own, and hands it to the callback
 * on the main thread as the SDK would; any failure (no address, no answer, not 200, not JSON) comes
 * as an AppxError with code 1 and no JSON. connect() does nothing.
 */
package com.baidu.appx.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.appx.common.AppxError;
import com.baidu.appx.net.Connection;

import org.json.JSONObject;

public class RequestManager {
	public static final String RESOURCE_URL = "appx.resource.url";

	public static void requestResource(final String localVersion, final RequestCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Connection connection = new Connection(System.getProperty(RESOURCE_URL));
		Log.i("appx", "resource request, local version " + localVersion + ", from " + connection.url);
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				AppxError error = null;
				try {
					if (connection.url == null) {
						throw new IllegalStateException(RESOURCE_URL + " is not set");
					}
					json = new JSONObject(connection.get());
				} catch (Exception e) {
					error = new AppxError(1, e.toString());
				}
				final JSONObject result = json;
				final AppxError failure = error;
				main.post(new Runnable() {
					public void run() {
						callback.onResult(connection, failure, result);
					}
				});
			}
		}).start();
	}

	public static void connect() {
	}
}
