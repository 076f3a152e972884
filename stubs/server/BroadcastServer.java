// Small working replacement of the broadcast server, on port 80 of broadcast.example: send_msg_fht.php?msg=...
// keeps a message with the time it came, and list_msg_fht.php lists the kept messages as JSON, newest first.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BroadcastServer {
	private static final List<JSONObject> messages = new ArrayList<JSONObject>();
	private static HttpServer server;

	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("broadcast.example"), 80), 0);
		server.createContext("/send_msg_fht.php", BroadcastServer::send);
		server.createContext("/list_msg_fht.php", exchange -> {
			synchronized (messages) {
				answer(exchange, new JSONArray(messages).toString());
			}
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange) throws IOException {
		String msg = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("msg=")) {
				msg = URLDecoder.decode(pair.substring(4), "UTF-8");
			}
		}
		if (msg.trim().isEmpty()) {
			answer(exchange, "false");
			return;
		}
		synchronized (messages) {
			messages.add(0, new JSONObject(Map.of("msg", msg,
					"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
		}
		answer(exchange, "true");
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
