// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: a small SOAP 1.1 client.
// call() writes bodyOut as a SOAP 1.1 envelope, POSTs it with HttpURLConnection and parses the
// answer into bodyIn: the body's first element as a SoapObject whose properties are its child
// elements in order (an element with children is a nested SoapObject, else its text).
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private static final int TIMEOUT = 30000;
	private final String url;
	/** Accepted as callers set it; this client keeps no request or response dumps. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends envelope.bodyOut and fills envelope.bodyIn. Throws SoapFault for a Fault answer and
	 * IOException when the server cannot be reached or answers an HTTP error.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(request.length);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is == null) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			try {
				envelope.bodyIn = parse(is);
			} catch (XmlPullParserException e) {
				if (code == HttpURLConnection.HTTP_OK) {
					throw e;
				}
			} finally {
				is.close();
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String write(SoapObject body) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\" xmlns:i=\"")
				.append(SoapEnvelope.XSI).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"")
				.append(escape(body.getNamespace())).append("\">");
		writeProperties(sb, body);
		sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" i:nil=\"true\"/>");
				continue;
			}
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(sb, (SoapObject) value);
			} else {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Object parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			read(p, true);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Body");
		if (p.nextTag() == XmlPullParser.END_TAG) {
			return null;
		}
		boolean fault = "Fault".equals(p.getName()) && SoapEnvelope.ENV.equals(p.getNamespace());
		SoapObject body = (SoapObject) read(p, true);
		if (fault) {
			String code = null, message = null;
			for (int i = 0; i < body.getPropertyCount(); i++) {
				if ("faultcode".equals(body.getPropertyName(i))) {
					code = String.valueOf(body.getProperty(i));
				} else if ("faultstring".equals(body.getPropertyName(i))) {
					message = String.valueOf(body.getProperty(i));
				}
			}
			throw new SoapFault(code, message);
		}
		return body;
	}

	/** Reads the element at the parser (a START_TAG) up to its END_TAG. */
	private static Object read(XmlPullParser p, boolean asObject) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		boolean nil = "true".equals(p.getAttributeValue(SoapEnvelope.XSI, "nil"));
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				String name = p.getName();
				object.addProperty(name, read(p, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		if (asObject || object.getPropertyCount() > 0) {
			return object;
		}
		return nil ? null : text.toString();
	}
}
