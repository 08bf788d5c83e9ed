/*
 * File helpers of the image cache: the folder to keep files in, and saving a stream to a file.
 */
package com.baidu.appx.imagecache;

import android.content.Context;

import com.baidu.appx.util.StorageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	// 外部存储已挂载时用外部存储，否则用应用自己的files目录
	public static String getStorageDir(Context context) {
		String sdCardPath = StorageUtil.getSdCardPath();
		if (sdCardPath != null) {
			return sdCardPath;
		}
		return context.getFilesDir().getPath();
	}

	/** Copies the stream into path and closes it; a null stream (nothing was fetched) is an IOException. */
	public static void writeStream(String path, InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("no stream to save as " + path);
		}
		OutputStream os = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} finally {
			os.close();
			is.close();
		}
	}
}
