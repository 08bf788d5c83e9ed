// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.common;
public class AppxError {
 public int code;
}
