package com.weltaria.share.db;

import android.content.Context;

/** Writes one text value into the app's preferences file. */
public class MySharedPreferencesUtil {
	public static final String PREFS_NAME = "com.octmami.babyface";

	public static void saveSharedPrefrences(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
