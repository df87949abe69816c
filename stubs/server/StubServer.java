package server;

/*
 * Stand-in for the app's backend, which can't be had: AppConfig.SERVER_ADDRESS (current version)
 * and UrlConstants.SERVER_ADDRESS (older classes), both under the context path /lejiong_server.
 * A small working replacement on com.sun.net.httpserver that serves the endpoints listed in
 * shared/server-api.md and no other, computing every reply from what earlier requests stored
 * (in memory; seed data from seed.json). This class is the HTTP plumbing: parameters from the
 * query string, url-encoded forms, JSON bodies and multipart uploads, routing, replies, uploaded
 * files, the share page and the older danmu pages.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.StubServer -Dstub.port=8080
 * Point the app at it with -Dlejiong.server=http://127.0.0.1:8080/lejiong_server
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	public static final String CONTEXT = "/lejiong_server";

	interface Api {
		Object call(Req r) throws Exception;
	}

	static class Upload {
		String fileName;
		byte[] data;
	}

	/** A reply that is not JSON. */
	static class Raw {
		final String type;
		final byte[] data;

		Raw(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** One request: merged parameters, uploaded files, the base URL the client used. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, Upload> files = new HashMap<String, Upload>();
		String base;
		int status = 200;

		/** The parameter, "" when missing or sent as a Java null. */
		String p(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v) ? "" : v;
		}

		/** The first of the names that is present. */
		String any(String... names) {
			for (String n : names) {
				if (p(n).length() > 0) {
					return p(n);
				}
			}
			return "";
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Upload file(String name) {
			Upload u = files.get(name);
			return u != null || files.isEmpty() ? u : files.values().iterator().next();
		}
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final byte[] placeholderPng;
	final Store store;

	private StubServer(int port) throws Exception {
		store = new Store(new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
		new AccountApi(store).routes(routes);
		new PostApi(store).routes(routes);
		new SocialApi(store).routes(routes);
		placeholderPng = Base64.getDecoder().decode(PLACEHOLDER_PNG);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(CONTEXT, ex -> {
			try {
				handle(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				reply(ex, 500, "application/json; charset=UTF-8",
						gson.toJson(Store.err("服务器内部错误")).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free one. */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + CONTEXT;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code generated for the phone (no SMS can be sent; see /system/getCode). */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.lastCodes.get(phone);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(Integer.parseInt(System.getProperty("stub.port", "8080")));
		System.out.println("Stub server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
		Req r = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = host != null ? "http://" + host + CONTEXT : baseUrl();
		parseQuery(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("multipart/")) {
			parseMultipart(body, type, r);
		} else if (type.contains("json")) {
			JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (e != null && e.isJsonObject()) {
				for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
					if (!en.getValue().isJsonNull()) {
						r.params.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString()
								: en.getValue().toString());
					}
				}
			}
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), r);
		}

		Object out;
		if (path.startsWith("/upload/")) {
			byte[] data;
			synchronized (store) {
				data = store.files.get(path.substring(8));
			}
			out = data == null ? null : new Raw(contentType(path), data);
		} else if (path.matches("/danmu/index_(gti|nex|def)\\.html")) {
			File page = new File(store.seedDir, "danmu.html");
			if (!page.exists()) {
				page = new File("stubs/server/danmu.html");
			}
			out = new Raw("text/html; charset=UTF-8", Files.readAllBytes(page.toPath()));
		} else if (path.equals("/danmu/img/4.png")) {
			out = new Raw("image/png", placeholderPng);
		} else if (path.equals("/system/share") && "GET".equals(ex.getRequestMethod())) {
			out = new Raw("text/html; charset=UTF-8", sharePage(r).getBytes(StandardCharsets.UTF_8));
		} else {
			Api api = routes.get(path);
			if (api == null) {
				out = null;
			} else {
				synchronized (store) {
					out = api.call(r);
				}
			}
		}
		if (out == null) {
			reply(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else if (out instanceof Raw) {
			reply(ex, r.status, ((Raw) out).type, ((Raw) out).data);
		} else {
			reply(ex, r.status, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String sharePage(Req r) {
		String name = r.p("path").replaceAll("[^A-Za-z0-9._-]", "");
		String img = "";
		synchronized (store) {
			if (store.files.containsKey(name)) {
				img = "<p><img style='max-width:100%' src='" + r.base + "/upload/" + name + "'/></p>";
			}
		}
		String url = String.valueOf(Store.seedValue(store.version.get("url"), r.base));
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>分享</title>"
				+ "<meta name='viewport' content='width=device-width,initial-scale=1'></head><body>"
				+ img + "<p>看弹幕，发动态。</p><p><a href='" + url + "'>下载应用</a></p></body></html>";
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static void parseQuery(String q, Req r) throws IOException {
		if (q == null || q.length() == 0) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (k.length() > 0) {
				r.params.put(k, v);
			}
		}
	}

	/** multipart/form-data as commons-httpclient 3 sends it: text parts are UTF-8. */
	private static void parseMultipart(byte[] body, String type, Req r) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(data, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String headers = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - headEnd - 4];
			System.arraycopy(data, headEnd + 4, content, 0, content.length);
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					Upload u = new Upload();
					u.fileName = fileName;
					u.data = content;
					r.files.put(name, u);
				} else {
					r.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					return part.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".mp4")) {
			return "video/mp4";
		} else if (n.endsWith(".3gp")) {
			return "video/3gpp";
		}
		return "application/octet-stream";
	}

	/** The danmu pages' img/4.png: an 8x8 translucent dark square, the bubbles' background. */
	private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAJUlEQVR4XoXIoQEAAA"
			+ "iAMK71/xPMQjCsDGAeCUtYwhKWsIQljgUBixmBs8rmbAAAAABJRU5ErkJggg==";
}
