// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: an envelope
// whose answer is read as SoapObjects.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The answer's first property (the first return value), or null when there is none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
