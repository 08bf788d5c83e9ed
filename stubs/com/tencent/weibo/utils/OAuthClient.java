// SKELETON: compile-only, to be replaced by real code
package com.tencent.weibo.utils;
public class OAuthClient {
 public com.tencent.weibo.beans.OAuth requestToken(com.tencent.weibo.beans.OAuth o) throws Exception {return o;}
 public com.tencent.weibo.beans.OAuth accessToken(com.tencent.weibo.beans.OAuth o) throws Exception {return o;}
}
