// SKELETON: compile-only, to be replaced by real code
package com.baidu.appx.imagecache;
public class AppContext {
 public static android.content.Context getContext(){return null;}
}
