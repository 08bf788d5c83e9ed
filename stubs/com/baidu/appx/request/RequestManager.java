// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.request;
public class RequestManager {
 public static void requestResource(String v, RequestCallback cb){}
 public static void connect(){}
}
