/*
 * Stand-in for the feedback service that the fountain library (FountainRPCManager) reports to.
 * Plain Java on loopback: keeps every entry it receives, prints one line per entry, and answers
 * "status=<ProcessedStatus>" and "deprecated=<true|false>"; a versionCode below the minimum is
 * told it is deprecated. Run: java stubs/feedback-server/feedback/FeedbackServer.java [port] [minVersionCode]
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
	private final HttpServer server;
	private final int minVersionCode;
	private final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<>());

	public FeedbackServer(int port, int minVersionCode) throws IOException {
		this.minVersionCode = minVersionCode;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feedback", this::receive);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public List<Map<String, String>> entries() {
		return entries;
	}

	private void receive(HttpExchange exchange) throws IOException {
		Map<String, String> entry = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				entry.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		boolean deprecated = Integer.parseInt(entry.getOrDefault("versionCode", "0")) < minVersionCode;
		String status = deprecated ? "SAVED_FOR_REVIEW" : "PROCESSED_COMPLETE";
		entries.add(entry);
		System.out.println("feedback type=" + entry.get("type") + " package=" + entry.get("package")
				+ " versionCode=" + entry.get("versionCode") + " email=" + entry.get("email")
				+ " message=" + String.valueOf(entry.get("message")).replace('\n', ' ') + " -> " + status);
		byte[] answer = ("status=" + status + "\ndeprecated=" + deprecated + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		int minVersionCode = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		new FeedbackServer(port, minVersionCode).start();
		System.out.println("Feedback stand-in on 127.0.0.1:" + port + ", minimum versionCode " + minVersionCode);
	}
}
