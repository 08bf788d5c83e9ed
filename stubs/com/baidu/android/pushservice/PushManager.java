/*
 * Stand-in for the Baidu push SDK, which cannot be had here: startWork only records that push was
 * started with the given key. No push service is reached.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + loginType + " " + apiKey);
	}
}
