// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.common;
public class FaceDetectorUtil {
 public static boolean detect(android.content.Context c, String path){throw new UnsupportedOperationException();}
}
