// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.imagecache;
public class FileUtil {
 public static String getStorageDir(android.content.Context c){return null;}
 public static void writeStream(String p, java.io.InputStream is) throws java.io.IOException {}
}
