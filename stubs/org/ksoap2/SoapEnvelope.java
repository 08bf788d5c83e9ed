// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not on the registry): the SOAP version
// and the outgoing/incoming bodies that HttpTransportSE writes and fills.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	/** The request: a SoapObject named after the method. */
	public Object bodyOut;
	/** The answer: the SOAP body's first element as a SoapObject. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
