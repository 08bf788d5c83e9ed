// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.util;
public class StorageUtil {
 public static String getSdCardPath(){throw new UnsupportedOperationException();}
}
