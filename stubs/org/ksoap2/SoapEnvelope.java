// SKELETON: compile-only, to be replaced by real code
package org.ksoap2;
public class SoapEnvelope {
 public static final int VER11 = 110;
 public Object bodyIn, bodyOut;
}
