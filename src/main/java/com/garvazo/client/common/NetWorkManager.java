// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.common;
public class NetWorkManager {
 public NetWorkManager(android.content.Context c){}
 public android.graphics.Bitmap getNetBitmap(String url) throws java.io.IOException {throw new UnsupportedOperationException();}
}
