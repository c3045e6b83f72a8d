/*
 * STAND-IN for the log server that ee.fentalix.scrolls.HttpLogPost posts to; not the real server.
 * A small HTTPS server written from HttpLogPost's side of the exchange. It keeps what it receives
 * in memory for as long as it runs.
 *
 *   java stubs/logserver/LogServer.java [port]        (port 8443 if none is given)
 *
 * then set HttpLogPost.apiUrl = "https://localhost:<port>/api/post". The certificate is self-signed,
 * made at each start with the JDK's keytool, for localhost and 127.0.0.1; a client must trust it.
 * Its keystore stays in a file while the server runs, and the server prints the options that make
 * a Java client trust it.
 *
 *   POST /api/post  account USERNAME:PASSWORD (Basic), a JSON object naming ProjectName
 *                   -> 200 {"Id":"<n>","Url":"https://<host>/logs/<n>"}
 *   PUT  /logs/<n>  same account, an Id handed out and not yet uploaded -> 200, body stored under <n>
 *   Anything else is refused: 405 other method, 401 other account, 400 bad body, 404 unknown Id.
 */
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LogServer {
	static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("USERNAME:PASSWORD".getBytes(UTF_8));
	static final Pattern REPORT = Pattern.compile("\\s*\\{.*\"ProjectName\"\\s*:\\s*\"[^\"]+\".*\\}\\s*", Pattern.DOTALL);

	/** TLS of the server; a client that trusts it trusts the server's certificate */
	public final SSLContext ssl;
	/** the server's keystore (PKCS12, password "logserver"); also a trust store for its clients */
	public final File keystore;
	/** the JSON request of each report, by Id */
	public final Map<String, String> reports = new ConcurrentHashMap<>();
	/** the uploaded log of each report, by Id */
	public final Map<String, byte[]> logs = new ConcurrentHashMap<>();
	private final Set<String> awaited = ConcurrentHashMap.newKeySet();
	private final AtomicInteger lastId = new AtomicInteger();
	private final HttpsServer server;

	public static void main(String[] args) throws Exception {
		LogServer s = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Log server stand-in at https://localhost:" + s.port() + "/api/post");
		System.out.println("A Java client trusts it with -Djavax.net.ssl.trustStore=" + s.keystore
				+ " -Djavax.net.ssl.trustStorePassword=logserver");
	}

	/** Starts the server; port 0 takes a free one */
	public LogServer(int port) throws Exception {
		keystore = File.createTempFile("logserver", ".p12");
		keystore.deleteOnExit();
		ssl = selfSigned(keystore);
		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/post", this::report);
		server.createContext("/logs/", this::upload);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void report(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (refused(ex, "POST")) {
			return;
		}
		if (type == null || !type.startsWith("application/json") || !REPORT.matcher(body).matches()) {
			reply(ex, 400, "expected a JSON object naming ProjectName");
			return;
		}
		String id = String.valueOf(lastId.incrementAndGet());
		reports.put(id, body);
		awaited.add(id);
		System.out.println("report " + id + ": " + body);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		String url = "https://" + ex.getRequestHeaders().getFirst("Host") + "/logs/" + id;
		reply(ex, 200, "{\"Id\":\"" + id + "\",\"Url\":\"" + url + "\"}");
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (refused(ex, "PUT")) {
			return;
		}
		String id = ex.getRequestURI().getPath().substring("/logs/".length());
		if (!awaited.remove(id)) {
			reply(ex, 404, "no report awaits log " + id);
			return;
		}
		logs.put(id, body);
		System.out.println("log " + id + ": " + body.length + " bytes");
		reply(ex, 200, "");
	}

	private static boolean refused(HttpExchange ex, String method) throws IOException {
		if (!method.equals(ex.getRequestMethod())) {
			reply(ex, 405, method + " only");
		} else if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			reply(ex, 401, "unknown account");
		} else {
			return false;
		}
		return true;
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(UTF_8);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** A key pair and certificate for localhost, made by the JDK's keytool */
	private static SSLContext selfSigned(File store) throws Exception {
		char[] pass = "logserver".toCharArray();
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "logserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed: " + keytool.exitValue());
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ssl;
	}
}
