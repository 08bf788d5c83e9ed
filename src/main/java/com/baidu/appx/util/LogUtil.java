// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.util;
public class LogUtil {
 public static void log(Object o){}
}
