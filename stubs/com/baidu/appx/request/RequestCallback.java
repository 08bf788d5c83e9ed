// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.request;
public interface RequestCallback {
 void onResult(com.baidu.appx.net.Connection c, com.baidu.appx.common.AppxError e, org.json.JSONObject j);
}
