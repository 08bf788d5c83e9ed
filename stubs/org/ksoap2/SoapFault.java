// SKELETON: compile-only, to be replaced by real code
package org.ksoap2;
public class SoapFault extends java.io.IOException {}
