// Stand-in for the ITS authentication web service (a sign-in service, not rebuilt): answers the two SOAP calls
// that LoginActivity makes from the users in stubs/its-users.txt (ITS ID,password,name), on port 80 of www.its52.org.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ItsService {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static HttpServer server;

	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.its52.org"), 80), 0);
		server.createContext("/webservices/Authenticate.asmx", ItsService::answer);
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element request = (Element) ((Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0)).getElementsByTagName("*").item(0);
			String method = request.getLocalName();
			String result;
			if (method.equals("AuthenticateEjamaatId")) {
				result = user(child(request, "userId") + "," + child(request, "password") + ",") == null ? "0" : "1";
			} else if (method.equals("GetNameFromEjamaatId")) {
				String user = user(child(request, "eJamaatId") + ",");
				result = user == null ? "" : user.split(",", 3)[2];
			} else {
				throw new IllegalArgumentException("unknown method " + method);
			}
			body = "<" + method + "Response xmlns=\"" + request.getNamespaceURI() + "\"><" + method + "Result>"
					+ result + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e + "</faultstring></soap:Fault>";
		}
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, xml.length);
		OutputStream out = exchange.getResponseBody();
		out.write(xml);
		out.close();
	}

	private static String child(Element request, String name) {
		return request.getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	// the line of the users file that starts with the given ID (and password)
	private static String user(String start) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/its-users.txt"))) {
			if (line.startsWith(start)) {
				return line;
			}
		}
		return null;
	}
}
