// Stand-in for the platform's servers (the 602 SDK server at sdk.game.example and the aggregator's
// server): sign-in and billing services, not rebuilt. One small HTTP and HTTPS server on 127.0.0.1 with a
// real in-memory store; the code reaches it through the JVM's http.proxyHost / http.proxyPort and, for
// https, https.proxyHost / https.proxyPort (a CONNECT tunnel to the HTTPS side, whose certificate keytool
// makes for the platform's host names and this JVM trusts), so it keeps its own addresses.
// Sdk602Routes and MasterRoutes register the paths each side answers.
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PlatformServer {

	/** One request as a route sees it: the original host, the path, and every parameter (query, form or multipart text). */
	public static class Request {
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** Multipart file parts by field name. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** What a route answers. */
	public static class Response {
		public int status = 200;
		public String contentType = "application/json; charset=utf-8";
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		public static Response text(String text) {
			Response response = new Response();
			response.body = text.getBytes(StandardCharsets.UTF_8);
			return response;
		}
	}

	public interface Route {
		Response handle(Request request) throws Exception;
	}

	/** An account the 602 side created. */
	public static class Account {
		public String uid;
		public String userName;
		public String password;
		public String token;
		public boolean realName;
		public String trueName;
		public String idNumber;
		public long registerTime = System.currentTimeMillis() / 1000;
	}

	private static PlatformServer instance;

	public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
	/** Every request received, as its address ("https://host/path"), for a test to read. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private int nextUid = 1000;

	/** Starts the one server (once per JVM) and points the JVM's HTTP proxy at it. */
	public static synchronized PlatformServer start() throws IOException {
		if (instance == null) {
			PlatformServer server = new PlatformServer();
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.http.createContext("/", server::serve);
			server.http.setExecutor(server.executor);
			SSLContext tls = certificate();
			server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.https.createContext("/", server::serve);
			server.https.setExecutor(server.executor);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			server.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Sdk602Routes.register(server);
			MasterRoutes.register(server);
			server.http.start();
			server.https.start();
			server.executor.execute(server::acceptTunnels);
			instance = server;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(instance.tunnel.getLocalPort()));
		return instance;
	}

	/** A key and certificate for the platform's host names, made by the JDK's keytool; the TLS context serves it and trusts it. */
	private static SSLContext certificate() throws IOException {
		File store = new File(System.getProperty("java.io.tmpdir"), "platform-" + UUID.randomUUID() + ".p12");
		char[] password = UUID.randomUUID().toString().toCharArray();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "platform",
					"-keyalg", "EC", "-dname", "CN=platform", "-ext", "SAN=dns:sdk.game.example,dns:master.game.example",
					"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			return tls;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			store.delete();
		}
	}

	/** The https proxy: answers each CONNECT and passes the encrypted bytes on to the HTTPS side and back. */
	private void acceptTunnels() {
		while (true) {
			final Socket client;
			try {
				client = tunnel.accept();
			} catch (IOException e) {
				return;
			}
			executor.execute(() -> {
				try {
					InputStream in = client.getInputStream();
					for (int last = 0; last != 0x0d0a0d0a; ) {
						int c = in.read();
						if (c < 0) {
							throw new IOException("CONNECT ended early");
						}
						last = (last << 8) | c;
					}
					Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					executor.execute(() -> pipe(server, client));
					pipe(client, server);
				} catch (IOException e) {
					close(client);
				}
			});
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			close(from);
			close(to);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	public static PlatformServer get() {
		return instance;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public synchronized Account createAccount(String userName, String password) {
		Account account = new Account();
		account.uid = String.valueOf(++nextUid);
		account.userName = userName == null ? "u" + account.uid : userName;
		account.password = password;
		account.token = UUID.randomUUID().toString().replace("-", "");
		accounts.put(account.userName, account);
		return account;
	}

	public Account accountByToken(String token) {
		synchronized (accounts) {
			for (Account account : accounts.values()) {
				if (account.token != null && account.token.equals(token)) {
					return account;
				}
			}
		}
		return null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		try {
			request.host = exchange.getRequestHeaders().getFirst("Host");
			request.path = exchange.getRequestURI().getPath();
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
			}
			request.body = readAll(exchange.getRequestBody());
			parseForm(exchange.getRequestURI().getRawQuery(), request.params);
			String type = request.headers.get("content-type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(request, type.substring(type.indexOf("boundary=") + 9));
			} else if (request.body.length > 0) {
				parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
			}
			received.add((exchange instanceof HttpsExchange ? "https://" : "http://") + request.host + request.path);
			Route route = routes.get(request.path);
			Response response = route == null ? notFound() : route.handle(request);
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
			for (Map.Entry<String, String> header : response.headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static Response notFound() {
		Response response = Response.text("");
		response.status = 404;
		return response;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(Request request, String boundary) {
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String head = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			int nameAt = head.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				request.files.put(name, bytes);
			} else {
				request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
