/*
 * The application Context the image cache works in. Whoever initialises the library (the host app,
 * for example in its Application.onCreate) calls setContext once. ImageDownloader reads it in its
 * static initialiser, that is when its class is first used, to choose its cache folder for the
 * life of the process, so setContext must come before the first ImageDownloader.getInstance().
 */
package com.baidu.appx.imagecache;

import android.content.Context;

public class AppContext {
	private static Context context;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
