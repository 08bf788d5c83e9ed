// SKELETON: compile-only, to be replaced by real code
package org.ksoap2.transport;
public class HttpTransportSE {
 public boolean debug;
 public HttpTransportSE(String url){}
 public void call(String action, org.ksoap2.SoapEnvelope e) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {}
}
