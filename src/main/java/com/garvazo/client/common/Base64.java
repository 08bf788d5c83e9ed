// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.common;
public class Base64 {
 public static char[] encode(byte[] b){throw new UnsupportedOperationException();}
}
