// SKELETON: compile-only, to be replaced by real code
package org.ksoap2.serialization;
public class SoapSerializationEnvelope extends org.ksoap2.SoapEnvelope {
 public SoapSerializationEnvelope(int v){}
 public Object getResponse() throws org.ksoap2.SoapFault {throw new UnsupportedOperationException();}
}
