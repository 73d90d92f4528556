// Stand-in for the app's own backend (every API, upload and image host the code names): a small HTTP server on the JDK's com.sun.net.httpserver, seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * The backend the app talks to. {@link #start()} binds 127.0.0.1 on port 80 (or system property
 * "bilk.backend.port"); {@link #reset()} reloads the seed data (file from system property
 * "bilk.backend.data", default stubs/server/data.json). Every answer is the envelope
 * {"code":"10020","message":...,"result":...}; a failure answers another code and a message.
 */
public class BackendServer {

	public static final String OK = "10020";
	public static final String ERR = "10021";
	static final int PAGE_SIZE = 10;

	private static HttpServer server;
	static JsonObject db;
	/** phone number -> the last check code sent to it */
	static final Map<String, String> checkCodes = new ConcurrentHashMap<>();
	/** every request the server answered: "route {params}" (for tests that check what reached the backend) */
	public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** while a test holds it shut, each request waits here once recorded, and fails after 5 s (for tests only) */
	private static volatile CountDownLatch gate;
	/** while a test sets it, every request fails as when the network is down (for tests only) */
	public static volatile boolean unreachable;
	private static byte[] png;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (db == null) {
			reset();
		}
		try {
			int port = Integer.parseInt(System.getProperty("bilk.backend.port", "80"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("stub backend could not start", e);
		}
	}

	public static synchronized void reset() {
		try {
			File f = new File(System.getProperty("bilk.backend.data", "stubs/server/data.json"));
			JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonObject m : sub(seed, "members")) {
				if (m.has("user_pwd")) {
					m.addProperty("pwd_md5", md5(m.remove("user_pwd").getAsString()));
				}
			}
			db = seed;
			gate = null;
			unreachable = false;
			checkCodes.clear();
			requests.clear();
		} catch (Exception e) {
			throw new IllegalStateException("stub backend data could not be read", e);
		}
	}

	/** The check code last sent to this phone (what an SMS would have told the user). */
	public static String checkCodeFor(String phone) {
		return checkCodes.get(phone);
	}

	/** Holds each request from now on until the test counts the latch down (for tests only). */
	public static CountDownLatch holdRequests() {
		return gate = new CountDownLatch(1);
	}

	/** Marks a pay order paid, as a payment platform's notification would (for tests only). */
	public static synchronized void notifyPaid(String orderSn) {
		Handlers.paid(orderSn);
	}

	/** The seller's answer to a return (2 agrees, 3 refuses), which the seller gives outside the app (for tests only). */
	public static synchronized void sellerAnswersReturn(String returnId, int status) {
		Handlers.sellerAnswersReturn(returnId, status);
	}

	/** The seller ships a gift-package order, which the seller does outside the app (for tests only). */
	public static synchronized void sellerShipsGpOrder(String orderId) {
		Handlers.sellerShipsGpOrder(orderId);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub backend listening on 127.0.0.1:" + server.getAddress().getPort());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private static void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			String lower = path.toLowerCase();
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			if (unreachable) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			if (lower.matches(".*\\.(jpg|jpeg|png|gif|bmp)$")) {
				send(ex, "image/png", png());
				return;
			}
			Map<String, String> p = new LinkedHashMap<>();
			parsePairs(uri.getRawQuery(), "[&?]", p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			parseBody(ct == null ? "" : ct, body, p);
			String key = route(path, p);
			if (key == null) {
				send(ex, "text/html; charset=utf-8", Handlers.htmlPage(path, p).getBytes(StandardCharsets.UTF_8));
				return;
			}
			requests.add(key + " " + p);
			CountDownLatch held = gate;
			if (held != null && !held.await(5, TimeUnit.SECONDS)) {
				throw new IllegalStateException("request held too long: " + key);
			}
			JsonObject env = new JsonObject();
			Req r = new Req(p);
			Object result;
			String code = OK;
			synchronized (BackendServer.class) {
				try {
					result = Handlers.call(key, r);
				} catch (Fail f) {
					code = f.code;
					r.msg = f.getMessage();
					result = null;
				}
			}
			env.addProperty("code", code);
			env.addProperty("message", r.msg != null ? r.msg : "操作成功");
			if (result != null) {
				env.add("result", result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result)));
			}
			send(ex, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				JsonObject env = new JsonObject();
				env.addProperty("code", "10099");
				env.addProperty("message", "服务器错误");
				send(ex, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** "m/a" for ?m=..&a=.. calls, "ShopApi/Appraise/x" for PATH_INFO calls, null for pages. */
	static String route(String path, Map<String, String> p) {
		String m = p.get("m"), a = p.get("a");
		if (m != null && a != null && !m.equalsIgnoreCase("text")) {
			return m + "/" + a;
		}
		int i = path.indexOf(".php/");
		if (i >= 0 && path.startsWith("/mobilecode.php/")) {
			return path.substring(i + 5).replaceAll("/+$", "");
		}
		return null;
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parsePairs(String s, String sep, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split(sep)) {
			int i = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			if (!p.containsKey(k)) {
				p.put(k, v);
			}
		}
	}

	private static void parseBody(String ct, byte[] body, Map<String, String> p) throws Exception {
		if (body.length == 0) {
			return;
		}
		if (ct.toLowerCase().contains("multipart/")) {
			String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h);
				String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				String value = part.substring(h + 4).replaceAll("\r\n$", "");
				if (head.contains("filename=")) {
					p.put("_upload", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
					p.put("_upload_field", name);
				} else {
					p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			return;
		}
		String s = new String(body, StandardCharsets.UTF_8).trim();
		if (s.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
				if (!e.getValue().isJsonNull()) {
					p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			}
		} else {
			parsePairs(s, "&", p);
		}
	}

	static synchronized byte[] png() throws Exception {
		if (png == null) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(0xF0, 0x80, 0x30));
			g.fillRect(0, 0, 16, 16);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			png = bos.toByteArray();
		}
		return png;
	}

	// ------------------------------------------------------------------ request and failure

	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static Fail fail(String msg) {
		return new Fail(ERR, msg);
	}

	/** The merged request parameters (query, then form / JSON / multipart fields). */
	static class Req {
		final Map<String, String> p;
		String msg;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		String req(String k) {
			if (!has(k)) {
				throw fail("参数错误");
			}
			return s(k);
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (Exception e) {
				return def;
			}
		}

		/** the member named by user_id; fails when absent or unknown */
		JsonObject user() {
			return user("user_id");
		}

		JsonObject user(String k) {
			if (!has(k)) {
				throw fail("请先登录");
			}
			JsonObject u = one("members", "user_id", s(k));
			if (u == null) {
				throw fail("用户不存在");
			}
			return u;
		}

		String uid() {
			return BackendServer.s(user(), "user_id");
		}
	}

	// ------------------------------------------------------------------ data helpers

	static JsonArray col(String name) {
		if (!db.has(name) || !db.get(name).isJsonArray()) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	static List<JsonObject> rows(String name) {
		return sub(db, name);
	}

	static List<JsonObject> sub(JsonObject o, String name) {
		List<JsonObject> l = new ArrayList<>();
		if (o != null && o.has(name) && o.get(name).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(name)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static List<JsonObject> where(String name, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(name)) {
			if (f.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	static List<JsonObject> where(String name, String k, String v) {
		return where(name, o -> s(o, k).equals(v));
	}

	static JsonObject one(String name, String k, String v) {
		List<JsonObject> l = where(name, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	/** the row or a failure with the given message */
	static JsonObject must(String name, String k, String v, String msg) {
		JsonObject o = one(name, k, v);
		if (o == null) {
			throw fail(msg);
		}
		return o;
	}

	static JsonObject insert(String name, JsonObject o) {
		col(name).add(o);
		return o;
	}

	static int delete(String name, Predicate<JsonObject> f) {
		JsonArray a = col(name);
		int n = 0;
		for (int i = a.size() - 1; i >= 0; i--) {
			if (f.test(a.get(i).getAsJsonObject())) {
				a.remove(i);
				n++;
			}
		}
		return n;
	}

	static String newId(String name, String k) {
		long max = 0;
		for (JsonObject o : rows(name)) {
			try {
				max = Math.max(max, Long.parseLong(s(o, k)));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(max + 1);
	}

	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** builds an object from key/value pairs; values may be JsonElement, Number, Boolean or anything else (as text) */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v instanceof JsonElement) {
			o.add(k, (JsonElement) v);
		} else if (v instanceof Number) {
			o.addProperty(k, (Number) v);
		} else if (v instanceof Boolean) {
			o.addProperty(k, (Boolean) v);
		} else {
			o.addProperty(k, v == null ? "" : String.valueOf(v));
		}
	}

	/** copies the request's non-blank values of these keys into the row */
	static void set(JsonObject o, Req r, String... keys) {
		for (String k : keys) {
			if (r.p.containsKey(k)) {
				o.addProperty(k, r.s(k));
			}
		}
	}

	static JsonArray arr(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	static JsonObject list(Collection<JsonObject> l) {
		return obj("list", arr(l), "count", l.size());
	}

	/** page p (from 1) of the rows, PAGE_SIZE a page: {list, total_page, count, p} */
	static JsonObject page(List<JsonObject> l, Req r) {
		int p = Math.max(1, r.i("p", 1));
		int total = Math.max(1, (l.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<JsonObject> sub = p > total ? new ArrayList<>()
				: l.subList((p - 1) * PAGE_SIZE, Math.min(l.size(), p * PAGE_SIZE));
		return obj("list", arr(sub), "total_page", total, "count", l.size(), "p", p);
	}

	static JsonObject copy(JsonObject o) {
		return o == null ? new JsonObject() : o.deepCopy();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String fmt(String pattern, long seconds) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	static String money(double v) {
		return v == 0 ? "0" : String.format(java.util.Locale.US, "%.2f", v);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonElement parse(String json) {
		try {
			return new Gson().fromJson(json, JsonElement.class);
		} catch (Exception e) {
			throw fail("参数错误");
		}
	}
}
