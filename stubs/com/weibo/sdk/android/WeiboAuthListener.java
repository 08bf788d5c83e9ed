// SKELETON: compile-only, to be replaced by real code
package com.weibo.sdk.android;
public interface WeiboAuthListener {
 void onComplete(android.os.Bundle v); void onError(WeiboDialogError e); void onCancel(); void onWeiboException(WeiboException e);
}
