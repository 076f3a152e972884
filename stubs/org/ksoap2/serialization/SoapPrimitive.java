// Stand-in for ksoap2's SoapPrimitive: the text of a SOAP answer's result element.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	/**
	 * Takes only the text, unlike ksoap2's constructor, which also takes a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
