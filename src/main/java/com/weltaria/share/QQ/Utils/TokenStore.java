// SKELETON: compile-only, to be replaced by real code
package com.weltaria.share.QQ.Utils;
public class TokenStore {
 public static String[] fetch(android.content.Context c){throw new UnsupportedOperationException();}
 public static void store(android.content.Context c, com.tencent.weibo.beans.OAuth o){}
}
