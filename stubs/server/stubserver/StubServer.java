package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * 后台替身: stands in for the app's backend (api.example and the other names in stubs/hosts),
 * the quote service (hq.sinajs.cn and the two sina hosts), the update files and WeChat's web API
 * (api.weixin.qq.com, HTTPS on port 443), in one JDK HttpServer on port 80 of the address that
 * "api.example" resolves to. State lives in memory,
 * seeded from the JSON files in stubs/server/data. Areas: {@link AccountApi}, {@link PlanApi},
 * {@link MarketApi}, {@link LegacyApi}, {@link Quotes}.
 */
public class StubServer {

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** 路由: path (after the host, without the leading slash) to its handler. */
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

	/** 数据表: table name to its rows, loaded from the data files. */
	static final Map<String, JsonArray> DB = new ConcurrentHashMap<String, JsonArray>();

	/** 会话: session cookie value to the account row. */
	static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<String, JsonObject>();

	/** The last id given out; reset sets it to the largest id the seed holds. */
	static final AtomicInteger IDS = new AtomicInteger();

	static final String COOKIE = "JSESSIONID";

	private static HttpServer sServer;

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An error answer: {"errorCode":code,"errorMessage":msg,"object":null}. */
	static class Fail extends RuntimeException {
		final int code;
		final Object object;

		Fail(int code, String msg) {
			this(code, msg, null);
		}

		Fail(int code, String msg, Object object) {
			super(msg);
			this.code = code;
			this.object = object;
		}
	}

	/** 启动 (once per JVM; later calls do nothing). */
	public static synchronized void start() {
		if (sServer != null) {
			return;
		}
		try {
			reset();
			AccountApi.register();
			PlanApi.register();
			MarketApi.register();
			LegacyApi.register();
			InetAddress addr = InetAddress.getByName("api.example");
			sServer = HttpServer.create(new InetSocketAddress(addr, 80), 64);
			sServer.createContext("/", StubServer::serve);
			sServer.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			sServer.start();
			startHttps(addr, sServer.getExecutor());
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	/**
	 * The same service over HTTPS on port 443 (WeChat's web API, api.weixin.qq.com), with a key the
	 * JDK's keytool makes for this run; this JVM is told to trust it.
	 */
	private static void startHttps(InetAddress addr, java.util.concurrent.Executor executor) throws Exception {
		File ks = File.createTempFile("stubserver", ".p12");
		ks.delete();
		ks.deleteOnExit();
		String pass = "stubserver";
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=api.weixin.qq.com", "-ext",
				"SAN=dns:api.weixin.qq.com", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", pass)
				.redirectErrorStream(true).start();
		String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool: " + out);
		}
		java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(ks.toPath())) {
			store.load(in, pass.toCharArray());
		}
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory
				.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass.toCharArray());
		javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		com.sun.net.httpserver.HttpsServer s = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(addr, 443), 64);
		s.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ctx));
		s.createContext("/", StubServer::serve);
		s.setExecutor(executor);
		s.start();
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** 重新载入种子数据 and drop every session. */
	public static synchronized void reset() throws Exception {
		DB.clear();
		SESSIONS.clear();
		File[] files = dataDir().listFiles((d, n) -> n.endsWith(".json"));
		for (File f : files) {
			JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			if (e.isJsonArray()) {
				DB.put(f.getName().replace(".json", ""), e.getAsJsonArray());
			} else {
				for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
					DB.put(en.getKey(), en.getValue().getAsJsonArray());
				}
			}
		}
		int max = 0;
		for (JsonArray t : DB.values()) {
			dates(t);
			max = Math.max(max, maxId(t));
		}
		IDS.set(max);
		PlanApi.seed();
	}

	/** The largest number under a key ending in "Id" in e. */
	private static int maxId(JsonElement e) {
		int max = 0;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				max = Math.max(max, maxId(x));
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				max = Math.max(max, en.getKey().endsWith("Id") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
						? v.getAsInt() : maxId(v));
			}
		}
		return max;
	}

	/** Sets the version and forceUpgrade that the update files offer, until the next reset. */
	public static synchronized void setUpdate(String version, int forceUpgrade) {
		JsonObject u = table("updateFiles").get(0).getAsJsonObject();
		u.addProperty("version", version);
		u.addProperty("forceUpgrade", forceUpgrade);
	}

	/** A number under a key ending in "Date" in the seed is a trading-day offset from today. */
	private static void dates(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				dates(x);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (en.getKey().endsWith("Date") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
					en.setValue(new com.google.gson.JsonPrimitive(tradeDate(v.getAsInt())));
				} else {
					dates(v);
				}
			}
		}
	}

	private static File dataDir() {
		String p = System.getProperty("stubserver.data");
		if (p != null) {
			return new File(p);
		}
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/data");
			if (f.isDirectory()) {
				return f;
			}
		}
		throw new IllegalStateException("stubs/server/data not found");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on " + InetAddress.getByName("api.example").getHostAddress() + ":80");
	}

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			Object out;
			String type = "application/json;charset=UTF-8";
			try {
				out = dispatch(r);
			} catch (Fail f) {
				out = err(f.code, f.getMessage());
				((JsonObject) out).add("object", f.object == null ? null : tree(f.object));
			} catch (Throwable e) {
				e.printStackTrace();
				out = err(-1, "服务器错误: " + e);
			}
			if (out instanceof byte[]) {
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				ex.sendResponseHeaders(r.status, ((byte[]) out).length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write((byte[]) out);
				}
				return;
			}
			if (out instanceof String) {
				String s = (String) out;
				type = s.startsWith("<") ? "text/html;charset=UTF-8"
						: s.startsWith("{") || s.startsWith("[") ? type : "text/plain;charset=UTF-8";
			} else {
				out = GSON.toJson((JsonElement) out);
			}
			byte[] b = ((String) out).getBytes(r.charset);
			if (r.charset != StandardCharsets.UTF_8) {
				// GBK bytes without a charset: the app reads them as ISO-8859-1 and decodes GBK itself
				type = "text/html";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(r.status, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** One request at a time: the store is plain JSON objects. */
	private static synchronized Object dispatch(Req r) throws Exception {
		String h = r.host;
		if (h.endsWith("sina.com.cn") || h.equals("hq.sinajs.cn")) {
			return Quotes.serve(r);
		}
		if (h.startsWith("updates.") || h.startsWith("download.")) {
			return AccountApi.updateFile(r);
		}
		Handler hd = ROUTES.get(r.path);
		if (hd != null) {
			return hd.handle(r);
		}
		if (h.startsWith("api.") || h.startsWith("mapi2.") || h.equals("localhost") || Character.isDigit(h.charAt(0))) {
			if (r.path.startsWith("api/") || r.path.endsWith(".do")) {
				return err(-1, "无此接口: " + r.path);
			}
		}
		return LegacyApi.pages(r);
	}

	/** One request: host, path, parameters (query and form body) and the session's account. */
	static class Req {
		final HttpExchange ex;
		final String host;
		final String path;
		final Map<String, String> p = new HashMap<String, String>();
		JsonObject acc;
		byte[] file;
		int status = 200;
		java.nio.charset.Charset charset = StandardCharsets.UTF_8;

		Req(HttpExchange ex) throws Exception {
			this.ex = ex;
			String h = ex.getRequestHeaders().getFirst("Host");
			h = h == null ? "api.example" : h.toLowerCase();
			host = h.indexOf(':') > 0 ? h.substring(0, h.indexOf(':')) : h;
			String raw = ex.getRequestURI().getRawPath();
			path = raw.replaceAll("/+", "/").replaceFirst("^/", "");
			parse(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (ct == null || ct.contains("urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			} else if (ct.contains("multipart")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			}
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String c : cookies.split(";\\s*")) {
					if (c.startsWith(COOKIE + "=")) {
						acc = SESSIONS.get(c.substring(COOKIE.length() + 1));
					}
				}
			}
		}

		/** The form fields into p; the (last) file part into file. */
		private void multipart(byte[] body, String boundary) throws Exception {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !m.find()) {
					continue;
				}
				String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
				if (part.substring(0, h).contains("filename=")) {
					file = v.getBytes(StandardCharsets.ISO_8859_1);
				} else {
					p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private void parse(String q) throws Exception {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				if (!p.containsKey(k)) {
					p.put(k, v);
				}
			}
		}

		/** Parameter k, "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return !s(k).isEmpty() && !"null".equals(s(k));
		}

		int i(String k, int def) {
			try {
				return has(k) ? (int) Double.parseDouble(s(k)) : def;
			} catch (NumberFormatException e) {
				throw new Fail(-1, "参数有误: " + k);
			}
		}

		double d(String k, double def) {
			try {
				return has(k) ? Double.parseDouble(s(k)) : def;
			} catch (NumberFormatException e) {
				throw new Fail(-1, "参数有误: " + k);
			}
		}

		/** A required parameter: -1 when it is missing. */
		String need(String k) {
			if (!has(k)) {
				throw new Fail(-1, "缺少参数: " + k);
			}
			return s(k);
		}

		/** The session's account: -999 when there is none. */
		JsonObject acc() {
			if (acc == null) {
				throw new Fail(-999, "请先登录");
			}
			return acc;
		}

		int accId() {
			return acc().get("accId").getAsInt();
		}

		/** Starts a new session for a and sets its cookie. */
		void login(JsonObject a) {
			String sid = UUID.randomUUID().toString().replace("-", "");
			SESSIONS.put(sid, a);
			acc = a;
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}

	// ---- answers ----

	static JsonObject ok(Object object) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 0);
		o.addProperty("errorMessage", "");
		o.add("object", tree(object));
		return o;
	}

	static JsonObject err(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("errorMessage", msg == null ? "" : msg);
		o.add("object", null);
		return o;
	}

	static JsonElement tree(Object v) {
		return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
	}

	/** A JSON object from key, value pairs. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], tree(kv[i + 1]));
		}
		return o;
	}

	static JsonArray arr(Iterable<? extends Object> items) {
		JsonArray a = new JsonArray();
		for (Object o : items) {
			a.add(tree(o));
		}
		return a;
	}

	/** A page of items as the app's Page entity reads it; pageNo/pageSize from the request. */
	static JsonObject page(List<? extends JsonElement> all, Req r, int defSize) {
		int size = r.i("pageSize", defSize);
		size = size <= 0 ? defSize : size;
		int no = Math.max(1, r.i("pageNo", 1));
		int total = all.size();
		int pages = (total + size - 1) / size;
		JsonArray res = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(total, no * size); i++) {
			res.add(all.get(i));
		}
		return obj("pageNo", no, "pageSize", size, "totalCount", total, "totalPages", pages,
				"hasNext", no < pages, "hasPre", no > 1, "nextPage", no < pages ? no + 1 : no,
				"prePage", no > 1 ? no - 1 : 1, "first", (no - 1) * size + 1, "result", res);
	}

	// ---- store ----

	static JsonArray table(String name) {
		return DB.computeIfAbsent(name, k -> new JsonArray());
	}

	static List<JsonObject> rows(String table, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			if (f == null || f.test(e.getAsJsonObject())) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** The row whose key equals v (compared as text), or null. */
	static JsonObject find(String table, String key, Object v) {
		for (JsonElement e : table(table)) {
			JsonElement x = e.getAsJsonObject().get(key);
			if (x != null && !x.isJsonNull() && x.getAsString().equals(String.valueOf(v))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Like find, but -1 with msg when there is no such row. */
	static JsonObject get(String table, String key, Object v, String msg) {
		JsonObject o = find(table, key, v);
		if (o == null) {
			throw new Fail(-1, msg);
		}
		return o;
	}

	static JsonObject insert(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	static void remove(String table, JsonObject row) {
		table(table).remove(row);
	}

	static int nextId() {
		return IDS.incrementAndGet();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || str(o, k).isEmpty() ? 0 : (int) e.getAsDouble();
	}

	static double dbl(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || str(o, k).isEmpty() ? 0 : e.getAsDouble();
	}

	/** Copy of o (a reply must not hand out the stored row itself). */
	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	// ---- dates ----

	static String fmt(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static String today() {
		return fmt(new Date(), "yyyy-MM-dd");
	}

	static String now() {
		return fmt(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** The trading day n trading days after (n > 0) or before (n < 0) today; n = 0 gives the last one up to today. */
	static Date tradeDay(int n) {
		Calendar c = Calendar.getInstance();
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DATE, -1);
		}
		for (int k = Math.abs(n); k > 0;) {
			c.add(Calendar.DATE, n > 0 ? 1 : -1);
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				k--;
			}
		}
		return c.getTime();
	}

	static String tradeDate(int n) {
		return fmt(tradeDay(n), "yyyy-MM-dd");
	}
}
