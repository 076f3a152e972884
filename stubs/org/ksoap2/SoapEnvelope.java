// Stand-in for the ksoap2 SOAP client library, which no registry here serves:
// only the members that LoginActivity calls, written from those calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
