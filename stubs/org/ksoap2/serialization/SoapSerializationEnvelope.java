// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request and reads the answer's result.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// .NET services read the properties in the request's namespace
	public boolean dotNet;
	private SoapObject request;
	private Object response;

	/**
	 * The version is ignored and the request is always SOAP 1.1, unlike ksoap2, where VER12
	 * switches the envelope namespace.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	public Object getResponse() {
		return response;
	}

	public String write() {
		String tag = dotNet ? request.name : "n0:" + request.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ ENV + "\"><soap:Body><" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(request.namespace) + "\">");
		for (Map.Entry<String, Object> p : request.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	// reads the first element in the answer's body: a Fault is thrown, else its first child is the result
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		Element answer = firstElement(body);
		if (answer == null) {
			throw new IOException("SOAP answer without a body");
		}
		// A Fault throws an IOException from the call itself. In ksoap2 the envelope keeps a
		// SoapFault instead, which getResponse throws.
		if ("Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
			throw new IOException("SOAP Fault: " + answer.getTextContent().trim());
		}
		Element result = firstElement(answer);
		response = result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
