// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android.util;
public class Utility {
 public static boolean isWifi(android.content.Context c){return false;}
}
