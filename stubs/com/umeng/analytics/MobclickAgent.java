/*
 * Stand-in for the Umeng analytics and online-config SDK, which cannot be had here. Events are
 * only logged. The online parameters come from this machine's setting instead of Umeng's servers:
 * each system property "umeng.online.NAME" is the online parameter NAME (for example
 * -Dumeng.online.SERVER_URL=http://127.0.0.1:8085/crazyit).
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MobclickAgent {
	private static final String PREFIX = "umeng.online.";
	private static UmengOnlineConfigureListener listener;

	public static String getConfigParams(Context context, String key) {
		return System.getProperty(PREFIX + key);
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	/** Delivers the online parameters to the listener later on the main thread, as a fetch would. */
	public static void updateOnlineConfig(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject data = new JSONObject();
				try {
					for (String name : System.getProperties().stringPropertyNames()) {
						if (name.startsWith(PREFIX)) {
							data.put(name.substring(PREFIX.length()), System.getProperty(name));
						}
					}
				} catch (JSONException e) {
					Log.w("MobclickAgent", e);
				}
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
	}
}
