/*
 * Runs the JDK's HttpServer on the loopback address with a port the system chooses. It records
 * each request, then replies with whatever the answer function returns. The handler runs on the
 * server's own threads. So requests is a synchronized list, and answer and gzip are volatile,
 * which lets tests swap them between calls.
 */
package com.adsdk.android;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

/**
 * A local HTTP server for tests. Every request is kept as its decoded form pairs plus "path" and
 * "method"; the answer function gives the body (a String or byte[]), or null for a 404.
 */
public class TestServer implements AutoCloseable {
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	public volatile Function<Map<String, String>, Object> answer = request -> null;
	public volatile boolean gzip;
	private final HttpServer server;

	public TestServer() throws Exception {
		// Port 0 lets the system pick a free port; url reads the bound one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> request = new LinkedHashMap<>();
			request.put("method", exchange.getRequestMethod());
			request.put("path", exchange.getRequestURI().getPath());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only the body is decoded, not the query string. A pair with no "=" or an empty name
			// is skipped, so "a=1&b" records only a.
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			// Recorded before the answer is built, so requests that get a 404 are still counted.
			requests.add(request);
			Object out = answer.apply(request);
			byte[] bytes = out instanceof byte[] ? (byte[]) out
					: out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
			// Null answers are never compressed and stay 404s with no body.
			if (gzip && out != null) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
					z.write(bytes);
				}
				bytes = zipped.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			// A length of -1 tells HttpExchange there is no body.
			exchange.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The requests whose "action" pair is the given one. */
	public List<Map<String, String>> withAction(String action) {
		List<Map<String, String>> found = new ArrayList<>();
		// Iterating a synchronized list needs its lock, or the handler thread could add a request
		// during the loop.
		synchronized (requests) {
			for (Map<String, String> request : requests) {
				if (action.equals(request.get("action"))) {
					found.add(request);
				}
			}
		}
		return found;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
