// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not on the registry): the outgoing and
// incoming bodies that HttpTransportSE writes and fills.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The request: a SoapObject named after the method. */
	public Object bodyOut;
	/** The answer: the SOAP body's first element as a SoapObject. */
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is spoken. */
	public SoapEnvelope(int version) {
	}
}
