// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.util;
public class DigestUtil {
 public static String digest(byte[] b){throw new UnsupportedOperationException();}
}
