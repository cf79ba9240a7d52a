package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins, on this machine, for the two servers the app calls and that cannot be had here:
 * - the update server (port 8888): answers /versions/check?bn=N with the newest release in the
 *   releases file whose build number is above N, as "type|||note|||download|||time|||pushApp|||
 *   packageNo", or with "0|||none" when there is nothing newer; the file is read on each check;
 * - the launcher download server (port 8889): serves the files of a folder by name.
 * Both speak HTTPS with the certificate in standin.p12, made for the app's host names; the tests'
 * JVM trusts it (javax.net.ssl.trustStore in pom.xml). The app's host names reach them through the
 * hosts file beside this folder.
 * Run: java stubs/servers/StandInServers.java [releases file] [files folder]
 */
public class StandInServers {
	public static final int UPDATE_PORT = 8888;
	public static final int DOWNLOAD_PORT = 8889;
	private static final Path KEYSTORE = Paths.get("stubs/servers/standin.p12");
	private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

	public static void main(String[] args) throws IOException {
		Path releases = Paths.get(args.length > 0 ? args[0] : "stubs/servers/releases.txt");
		Path files = Paths.get(args.length > 1 ? args[1] : "stubs/servers/files");
		startUpdateServer(UPDATE_PORT, releases);
		startDownloadServer(DOWNLOAD_PORT, files);
		System.out.println("update server on " + UPDATE_PORT + " (" + releases + "), download server on "
				+ DOWNLOAD_PORT + " (" + files + ")");
	}

	public static HttpServer startUpdateServer(int port, Path releases) throws IOException {
		HttpServer server = createServer(port);
		server.createContext("/versions/check", exchange -> {
			long callerBuild = Long.parseLong(queryValue(exchange, "bn", "0"));
			long newestBuild = callerBuild;
			String answer = "0|||none";
			for (String line : Files.readAllLines(releases, StandardCharsets.UTF_8)) {
				int end = line.indexOf("|||");
				if (line.startsWith("#") || end < 0) {
					continue;
				}
				long build = Long.parseLong(line.substring(0, end).trim());
				if (build > newestBuild) {
					newestBuild = build;
					answer = line.substring(end + 3);
				}
			}
			reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	public static HttpServer startDownloadServer(int port, Path folder) throws IOException {
		HttpServer server = createServer(port);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(folder.normalize()) && Files.isRegularFile(file)) {
				reply(exchange, 200, Files.readAllBytes(file));
			} else {
				reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static HttpServer createServer(int port) throws IOException {
		try (InputStream in = Files.newInputStream(KEYSTORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEYSTORE_PASSWORD);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, KEYSTORE_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			return server;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static String queryValue(HttpExchange exchange, String name, String fallback) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return fallback;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
