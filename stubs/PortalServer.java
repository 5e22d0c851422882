// Stand-in for the video portal https://videoportal.example, which can't be had here: HTTPS on
// 127.0.0.1:443 with stubs/portal.p12, reading stubs/accounts and stubs/feed.xml on each request.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class PortalServer {

	public static void main(String[] args) throws Exception {
		char[] password = "portal".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream("stubs/portal.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// success when the email and auth code stand as a pair in stubs/accounts
		server.createContext("/login_mobile.php", exchange -> {
			Map<String, String> query = query(exchange);
			boolean listed = accounts().contains(query.get("emailM") + " " + query.get("passwordM"));
			send(exchange, 200, "<response><status>" + (listed ? "success" : "failed") + "</status></response>");
		});
		// the feed to an email that stubs/accounts lists, 403 to any other
		server.createContext("/feed_mobile.php", exchange -> {
			String email = query(exchange).get("emailM");
			boolean listed = accounts().stream().anyMatch(account -> account.startsWith(email + " "));
			send(exchange, listed ? 200 : 403, listed ? Files.readString(Path.of("stubs/feed.xml")) : "Forbidden");
		});
		server.start();
	}

	static List<String> accounts() throws IOException {
		return Files.readAllLines(Path.of("stubs/accounts"));
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : Objects.toString(exchange.getRequestURI().getRawQuery(), "").split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
