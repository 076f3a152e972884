// Stand-in for ksoap2's HttpTransportSE: POSTs the SOAP 1.1 request with its SOAPAction and reads the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Takes only a SoapSerializationEnvelope, while ksoap2's call accepts any SoapEnvelope.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(envelope.write().getBytes("UTF-8"));
		out.close();
		int code = connection.getResponseCode();
		// a SOAP 1.1 Fault comes with status 500
		if (code >= 400 && code != 500) {
			throw new IOException("HTTP " + code);
		}
		envelope.parse(code == 500 ? connection.getErrorStream() : connection.getInputStream());
		connection.disconnect();
	}
}
