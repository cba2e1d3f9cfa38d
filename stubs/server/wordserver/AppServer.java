/*
 * Replacement for the app's own server (api.php on www.words-app.example and www.wordapp.example),
 * which can't be had here. It answers the calls the app makes, with JSON carrying a "code" as the
 * activities read it, and keeps accounts in memory. The SMS gateway is a stand-in: a verification
 * code is printed on the console and kept for lastCode(mobile).
 *
 * Start: java stubs/server/wordserver/AppServer.java [keystore.p12 [password]]
 * It listens on 127.0.0.1, port 80 (HTTP) and, given a keystore, 443 (HTTPS); point the app's
 * host names at this machine with stubs/server/hosts (-Djdk.net.hosts.file).
 */
package wordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each /api.php request over HTTP, and over HTTPS when start is given a PKCS12 keystore.
 * handle merges the query and form-body fields, with body fields overriding, and answer switches
 * on "op" to return a JSON "code": login gives -2 for an unknown username and -1 for a wrong
 * password. handle is synchronized, so the account and code maps and nextUserid change one request
 * at a time. Accounts and codes live only in memory and are lost when the process ends.
 */
public class AppServer {

	private static class Account {
		int userid;
		String password;
		String realname = "", school = "", profession = "", graduateTime = "";
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserid = 1;
	private HttpServer http, https;

	public static AppServer start(int httpPort, int httpsPort, String keystore, String password) throws Exception {
		AppServer server = new AppServer();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		server.http.createContext("/api.php", server::handle);
		server.http.start();
		if (keystore != null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, password.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
			secure.createContext("/api.php", server::handle);
			secure.start();
			server.https = secure;
		}
		return server;
	}

	public void stop() {
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
	}

	/** The last verification code made for this number, as the SMS would carry it. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
		p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String json = answer(p.getOrDefault("op", ""), p);
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String op, Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		Account account = accounts.get(p.getOrDefault("username", ""));
		switch (op) {
		case "login":
			if (account == null) {
				return "{\"code\":-2}";
			}
			if (!account.password.equals(p.get("password"))) {
				return "{\"code\":-1}";
			}
			return user(account, p.get("username"), ",\"realname\":\"" + escape(account.realname) + "\"");
		case "ylsms_mobile":
			if (accounts.containsKey(mobile)) {
				return "{\"code\":-1}";
			}
			if (!mobile.matches("1[0-9]{10}")) {
				return "{\"code\":3}";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": verification code " + code);
			return "{\"code\":1}";
		case "ylsms_midcheck":
			return codes.containsKey(mobile) && codes.get(mobile).equals(p.get("mobile_verify"))
					? "{\"code\":8}" : "{\"code\":9}";
		case "register":
			if (account != null) {
				return "{\"code\":-1}";
			}
			account = new Account();
			account.userid = nextUserid++;
			account.password = p.get("password");
			accounts.put(p.get("username"), account);
			return user(account, p.get("username"), "");
		case "userinfo":
			for (Account a : accounts.values()) {
				if (String.valueOf(a.userid).equals(p.get("userid"))) {
					a.realname = p.getOrDefault("realname", "");
					a.school = p.getOrDefault("school", "");
					a.profession = p.getOrDefault("profession", "");
					a.graduateTime = p.getOrDefault("graduateTime", "");
					return "{\"code\":1}";
				}
			}
			return "{\"code\":-2}";
		default:
			return "{\"code\":100}";
		}
	}

	private static String user(Account account, String username, String more) {
		return "{\"code\":1,\"userid\":" + account.userid + ",\"username\":\"" + escape(username)
				+ "\",\"avatar\":\"\"" + more + "}";
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	public static void main(String[] args) throws Exception {
		start(80, 443, args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : "changeit");
		System.out.println("Server replacement listening on 127.0.0.1:80" + (args.length > 0 ? " and :443" : ""));
	}
}
