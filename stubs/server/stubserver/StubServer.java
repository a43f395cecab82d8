package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: one plain Java program (JDK HttpServer and a
 * TCP chat server) keeping its state in memory, loaded from the seed file stubs/server/seed.json
 * (a room the seed has live starts its clock when the server starts).
 * Every request is POST /api with form parameters (or a query); the answer is
 * {"s":1,"data":...}, a refusal {"s":0,"data":"text"}. Files it stores are served back under
 * /files/. Start: java -cp target/test-classes stubserver.StubServer [port] [chatPort].
 */
public class StubServer {

	/** One api: the request's parameters and body give the answer (written as JSON; a byte[] is sent as is). */
	public interface Api {
		Object handle(Map<String, String> p, byte[] body) throws Exception;
	}

	/** A refusal answered with an HTTP status other than 200. */
	public static class Refused extends Exception {
		final int code;

		public Refused(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	public final Map<String, Object> db;
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Long> lastIds = new HashMap<>();
	public final ChatServer chat;
	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<>();

	@SuppressWarnings("unchecked")
	public StubServer(int port, int chatPort) throws IOException {
		db = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8));
		for (Map<String, Object> room : list("rooms")) {
			if (num(room.get("status")) == 1) {
				room.put("started_at", System.currentTimeMillis() / 1000);
			}
		}
		chat = new ChatServer(this, chatPort);
		AccountApi.register(this);
		ProfileApi.register(this);
		ShopApi.register(this);
		LiveApi.register(this);
		GiftApi.register(this);
		AnchorApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8360,
				args.length > 1 ? Integer.parseInt(args[1]) : 8361);
		System.out.println("stand-in server on " + server.url() + ", chat on port " + server.chat.port());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
	}

	public void on(String api, Api handler) {
		apis.put(api, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = read(exchange.getRequestBody());
		byte[] answer;
		int code = HttpURLConnection.HTTP_OK;
		if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
			answer = files.get(path.substring(6));
		} else if (apis.containsKey(path)) {
			Map<String, String> p = new HashMap<>();
			form(exchange.getRequestURI().getRawQuery(), p);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Object result;
			try {
				synchronized (this) {
					result = apis.get(path).handle(p, body);
				}
			} catch (Refused e) {
				code = e.code;
				result = fail(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				result = fail("服务器错误");
			}
			answer = result instanceof byte[] ? (byte[]) result : Json.write(result).getBytes(StandardCharsets.UTF_8);
		} else {
			code = HttpURLConnection.HTTP_NOT_FOUND;
			answer = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static void form(String text, Map<String, String> p) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (IllegalArgumentException e) {
				// a raw upload's bytes sent under the form type: not a pair
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("s", 1);
		answer.put("data", data);
		return answer;
	}

	public static Map<String, Object> fail(String text) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("s", 0);
		answer.put("data", text);
		return answer;
	}

	/** A section of the state, e.g. "users". */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String section) {
		return (List<Map<String, Object>>) db.computeIfAbsent(section, k -> new ArrayList<>());
	}

	/** The first row of a section whose field has this value (compared as text), or null. */
	public Map<String, Object> find(String section, String field, Object value) {
		for (Map<String, Object> row : list(section)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The account that the request's id and secret name, or null. */
	public Map<String, Object> user(Map<String, String> p) {
		Map<String, Object> user = find("users", "id", p.get("id"));
		return user != null && String.valueOf(user.get("secret")).equals(p.get("secret")) ? user : null;
	}

	public static long num(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
	}

	/** The next id of a section's rows: one never given before, also when the newest row was deleted. */
	public long nextId(String section) {
		long max = lastIds.getOrDefault(section, 0L);
		for (Map<String, Object> row : list(section)) {
			max = Math.max(max, num(row.get("id")));
		}
		lastIds.put(section, max + 1);
		return max + 1;
	}
}
