// SKELETON: compile-only, to be replaced by real code
package org.ksoap2.serialization;
public class SoapObject {
 public SoapObject(String ns, String name){}
 public SoapObject addProperty(String n, Object v){return this;}
 public int getPropertyCount(){return 0;}
 public Object getProperty(int i){return null;}
}
