// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.imagecache;
public class WrappedInputStream extends java.io.FilterInputStream {
 public WrappedInputStream(java.io.InputStream in){super(in);}
}
