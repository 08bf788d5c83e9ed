// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android;
public class WeiboDialogError extends Throwable {}
