// SKELETON: compile-only, to be replaced by real code
package com.weltaria.share.common;
public class InfoHelper {
 public static boolean checkNetWork(android.content.Context c){throw new UnsupportedOperationException();}
}
