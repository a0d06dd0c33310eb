/*
 * Stand-in for the push-ad SDK's ad server (and the app's ad-status address), for running the app
 * on this machine. A single-file program on the JDK's own HTTP server, no other dependency:
 *
 *   java stubs/adserver/AdServer.java [data file]      (from the project folder)
 *
 * It listens on the loopback address at the port its data file (adserver.properties beside it)
 * names, the port of the manifest's com.adsdk.android.host and of the status_url string. It answers
 * the SDK's form POSTs by their "action": install; getmessage / getdemomessage for the asked
 * adchannel, or each of its channels in turn when none is asked; clicked, tracking, optin, optout
 * and anything else acknowledged. Each request's action and pairs are printed. GET /status gives the
 * ad-status JSON, /ad.png a placeholder image, /banner.html a small banner page, /callback an
 * acknowledgement. "{host}" in the data becomes this server's own address.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdServer {

	static final Properties data = new Properties();
	static String host;
	static final AtomicInteger next = new AtomicInteger();
	static final AtomicInteger messageId = new AtomicInteger(1000);

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String file = args.length > 0 ? args[0] : "stubs/adserver/adserver.properties";
		try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int port = Integer.parseInt(data.getProperty("port"));
		host = "http://" + loopback.getHostAddress() + ":" + port + "/";
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		System.out.println("Ad server stand-in at " + host);
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> pairs = new LinkedHashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					pairs.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			System.out.println(exchange.getRequestMethod() + " " + path
					+ (pairs.isEmpty() ? "" : " action=" + pairs.get("action") + " " + pairs));
			if (path.equals("/status")) {
				send(exchange, "application/json", fill(data.getProperty("status")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ad.png")) {
				send(exchange, "image/png", png());
			} else if (path.equals("/banner.html")) {
				send(exchange, "text/html", fill(data.getProperty("page")).getBytes(StandardCharsets.UTF_8));
			} else if (!pairs.isEmpty()) {
				send(exchange, "application/json", answer(pairs).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/") || path.equals("/callback")) {
				send(exchange, "application/json", "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	/** The JSON answer to one of the SDK's POSTs. */
	static String answer(Map<String, String> pairs) {
		String action = String.valueOf(pairs.get("action"));
		StringBuilder json = new StringBuilder("{\"success\":\"1\"");
		if (action.equals("install")) {
			common(json);
			fields(json, "install");
		} else if (action.equals("getmessage") || action.equals("getdemomessage")) {
			String[] channels = data.getProperty("channels").split(",");
			String channel = pairs.get("adchannel");
			if (channel == null) {
				channel = channels[Math.floorMod(next.getAndIncrement(), channels.length)];
			}
			common(json);
			if (data.getProperty(channel + ".creativeid") != null) {
				add(json, "adchannel", channel);
				add(json, "messageid", String.valueOf(messageId.incrementAndGet()));
				fields(json, channel);
			}
		}
		return json.append('}').toString();
	}

	static void common(StringBuilder json) {
		add(json, "nextmessagecheck", data.getProperty("nextmessagecheck"));
		add(json, "host", fill(data.getProperty("host")));
	}

	/** Adds every "prefix.name" entry of the data as name. */
	static void fields(StringBuilder json, String prefix) {
		for (String key : new TreeSet<>(data.stringPropertyNames())) {
			if (key.startsWith(prefix + ".")) {
				add(json, key.substring(prefix.length() + 1), fill(data.getProperty(key)));
			}
		}
	}

	static void add(StringBuilder json, String name, String value) {
		json.append(",\"").append(name).append("\":\"")
				.append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
	}

	static String fill(String text) {
		return text.replace("{host}", host);
	}

	/** A one-colour placeholder image. */
	static byte[] png() throws IOException {
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x1565c0));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
