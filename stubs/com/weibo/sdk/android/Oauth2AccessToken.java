// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android;
public class Oauth2AccessToken {
 public Oauth2AccessToken(String t, String e){}
 public boolean isSessionValid(){return false;}
}
