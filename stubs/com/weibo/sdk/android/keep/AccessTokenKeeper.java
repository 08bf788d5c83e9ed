// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android.keep;
public class AccessTokenKeeper {
 public static com.weibo.sdk.android.Oauth2AccessToken readAccessToken(android.content.Context c){return null;}
 public static void keepAccessToken(android.content.Context c, com.weibo.sdk.android.Oauth2AccessToken t){}
}
