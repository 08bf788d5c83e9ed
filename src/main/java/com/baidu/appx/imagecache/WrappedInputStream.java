/*
 * The remote image's stream as ImageDownloader hands it from the thread that opens it to the thread
 * that saves it; reads, skips and close go straight to the wrapped stream.
 */
package com.baidu.appx.imagecache;

import java.io.FilterInputStream;
import java.io.InputStream;

public class WrappedInputStream extends FilterInputStream {

	public WrappedInputStream(InputStream in) {
		super(in);
	}
}
