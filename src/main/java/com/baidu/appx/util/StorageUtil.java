/*
 * Where the SD card (external storage) is.
 */
package com.baidu.appx.util;

import android.os.Environment;

public class StorageUtil {

	// 外部存储已挂载时返回其路径，否则返回null
	public static String getSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
