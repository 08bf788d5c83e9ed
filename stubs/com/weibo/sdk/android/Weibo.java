// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android;
public class Weibo {
 public static boolean isWifi;
 public static Weibo getInstance(String k, String r){return new Weibo();}
 public void authorize(android.content.Context c, WeiboAuthListener l){}
}
