// SKELETON: compile-only, to be replaced by real code
package com.tencent.weibo.beans;
public class OAuth {
 public OAuth(String cb){}
 public void setOauth_consumer_key(String s){}
 public void setOauth_consumer_secret(String s){}
 public void setOauth_verifier(String s){}
 public String getOauth_token(){return null;}
 public String getOauth_token_secret(){return null;}
}
