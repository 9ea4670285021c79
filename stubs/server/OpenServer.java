/*
 * Working replacement for the app's server (not the real server's code; written from the requests the app
 * builds on UserUtils.BASEURL and from the upload token request of TokenManager). It answers from a data file
 * of categories, lists and items (stubs/server/data.json) and keeps likes, clicks and shares in memory.
 * Images named in the data file ("/img/<name>") are served from the img/ folder beside the data file and are
 * answered as absolute URLs built from the request's Host header.
 *
 * Start it (after compiling the sources with gson on the class path):
 *   java -cp <classes>:<gson.jar> server.OpenServer [stubs/server/data.json] [10000]
 * then point the app at it with -Dopen.baseurl=http://127.0.0.1:10000/version_1_2/
 * and -Dopen.tokenurl=http://127.0.0.1:10000/token/ ; from a test: OpenServer.start(0, dataFile).getPort().
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpenServer {

	/** Lists answered per getlistbycategory page. */
	public static final int PAGE_SIZE = 5;

	static class Data {
		List<Cat> categories = new ArrayList<>();
		List<Lst> lists = new ArrayList<>();
	}

	static class Cat {
		String name, logo;
	}

	static class Lst {
		String listId, category, title, description, coverImage, sharelink, external;
		List<Item> items = new ArrayList<>();
	}

	static class Item {
		String id, title, description, price, width, high, buylink, coverImage, tid, type;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final HttpServer http;
	private final File imgDir;
	private final Data data;
	private final Map<String, Lst> listById = new HashMap<>();
	private final Map<String, Item> itemById = new HashMap<>();
	/** userId -> ("list:" + listId | "listdetail:" + itemId) -> like time (ms), in the order liked. */
	private final Map<String, LinkedHashMap<String, Long>> likes = new HashMap<>();
	private final Map<String, Integer> clicks = new HashMap<>();
	private final Map<String, Integer> shares = new HashMap<>();

	private OpenServer(int port, File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
			data = gson.fromJson(in, Data.class);
		}
		for (Lst l : data.lists) {
			listById.put(l.listId, l);
			for (Item i : l.items) {
				itemById.put(i.id, i);
			}
		}
		imgDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static OpenServer start(int port, File dataFile) throws IOException {
		OpenServer server = new OpenServer(port, dataFile);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** How often clickitem was called with this itemId. */
	public synchronized int getClicks(String itemId) {
		return clicks.getOrDefault(itemId, 0);
	}

	/** How often sharelist was called with this listId. */
	public synchronized int getShares(String listId) {
		return shares.getOrDefault(listId, 0);
	}

	public static void main(String[] args) throws IOException {
		File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 10000;
		OpenServer server = start(port, dataFile);
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		System.out.println("base URL:  " + base + "version_1_2/");
		System.out.println("token URL: " + base + "token/");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			List<String> segments = new ArrayList<>();
			for (String s : ex.getRequestURI().getRawPath().split("/")) {
				if (!s.isEmpty()) {
					segments.add(s);
				}
			}
			String route = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
			if (segments.size() >= 2 && "img".equals(segments.get(segments.size() - 2))) {
				File f = new File(imgDir, route);
				if (!route.startsWith(".") && f.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				} else {
					json(ex, 404, result("fail"));
				}
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String user = q.getOrDefault("userId", "");
			switch (route) {
			case "getlistbycategory":
				json(ex, 200, content(page(ex, q.get("category"), q.get("listId"))));
				break;
			case "clicklist":
				json(ex, 200, clickList(ex, user, q.get("listId")));
				break;
			case "likelist":
			case "unlikelist":
				like(ex, user, "list:", listById.containsKey(q.get("listId")), q.get("listId"), route.startsWith("like"));
				break;
			case "likelistdetail":
			case "unlikelistdetail":
				like(ex, user, "listdetail:", itemById.containsKey(q.get("listdetailId")), q.get("listdetailId"),
					route.startsWith("like"));
				break;
			case "clickitem":
				clicks.merge(q.getOrDefault("itemId", ""), 1, Integer::sum);
				json(ex, 200, result("ok"));
				break;
			case "sharelist":
				shares.merge(q.getOrDefault("listId", ""), 1, Integer::sum);
				json(ex, 200, result("ok"));
				break;
			case "getcategorys":
				List<Object> cats = new ArrayList<>();
				for (Cat c : data.categories) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("name", c.name);
					m.put("logo", abs(ex, c.logo));
					cats.add(m);
				}
				json(ex, 200, content(cats));
				break;
			case "getuserlike":
				json(ex, 200, content(userLikes(ex, user)));
				break;
			case "token":
				String namespace = q.get("namespace");
				if (namespace == null || namespace.isEmpty()) {
					json(ex, 400, result("fail"));
				} else {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("token", UUID.randomUUID().toString());
					m.put("expiration", System.currentTimeMillis() + 60 * 60 * 1000L);
					json(ex, 200, m);
				}
				break;
			default:
				json(ex, 404, result("fail"));
			}
		} finally {
			ex.close();
		}
	}

	/** One page of lists: of the category (by name) if given, after the list with listId if given. */
	private List<Object> page(HttpExchange ex, String category, String afterListId) {
		List<Lst> lists = new ArrayList<>();
		for (Lst l : data.lists) {
			if (category == null || category.isEmpty() || category.equals(l.category)) {
				lists.add(l);
			}
		}
		int from = 0;
		if (afterListId != null && !afterListId.isEmpty()) {
			from = lists.size();
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).listId.equals(afterListId)) {
					from = i + 1;
				}
			}
		}
		List<Object> out = new ArrayList<>();
		for (Lst l : lists.subList(from, Math.min(from + PAGE_SIZE, lists.size()))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("listId", l.listId);
			m.put("title", l.title);
			m.put("description", l.description);
			m.put("coverImage", abs(ex, l.coverImage));
			m.put("likeNumber", likeCount("list:" + l.listId));
			m.put("external", l.external);
			out.add(m);
		}
		return out;
	}

	private Map<String, Object> clickList(HttpExchange ex, String user, String listId) {
		Lst l = listById.get(listId);
		if (l == null) {
			return content(new ArrayList<>());
		}
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("title", l.title);
		info.put("description", l.description);
		info.put("coverImage", abs(ex, l.coverImage));
		info.put("sharelink", l.sharelink);
		info.put("isLiked", likesOf(user).containsKey("list:" + l.listId) ? "1" : "0");
		List<Object> items = new ArrayList<>();
		for (Item i : l.items) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", i.id);
			m.put("title", i.title);
			m.put("description", i.description);
			m.put("price", i.price);
			m.put("width", i.width);
			m.put("high", i.high);
			m.put("buylink", i.buylink);
			m.put("coverImage", abs(ex, i.coverImage));
			m.put("isLiked", likesOf(user).containsKey("listdetail:" + i.id) ? "1" : "0");
			m.put("likeNumber", likeCount("listdetail:" + i.id));
			m.put("tid", i.tid);
			m.put("type", i.type);
			items.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("info", info);
		m.put("content", items);
		return m;
	}

	private void like(HttpExchange ex, String user, String kind, boolean known, String id, boolean like)
		throws IOException {
		if (!known) {
			json(ex, 404, result("fail"));
			return;
		}
		if (like) {
			likesOf(user).putIfAbsent(kind + id, System.currentTimeMillis());
		} else {
			likesOf(user).remove(kind + id);
		}
		json(ex, 200, result("ok"));
	}

	/** What the user likes, newest first. */
	private List<Object> userLikes(HttpExchange ex, String user) {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, Long> e : likesOf(user).entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			String key = e.getKey();
			if (key.startsWith("list:")) {
				Lst l = listById.get(key.substring(5));
				m.put("id", l.listId);
				m.put("type", "list");
				m.put("title", l.title);
				m.put("description", l.description);
				m.put("coverImage", abs(ex, l.coverImage));
				m.put("likeNumber", likeCount(key));
				m.put("external", l.external);
			} else {
				Item i = itemById.get(key.substring(11));
				m.put("id", i.id);
				m.put("type", "listdetail");
				m.put("title", i.title);
				m.put("description", i.description);
				m.put("coverImage", abs(ex, i.coverImage));
				m.put("likeNumber", likeCount(key));
				m.put("tid", i.tid);
				m.put("itemType", i.type);
				m.put("buylink", i.buylink);
				m.put("width", i.width);
				m.put("high", i.high);
			}
			m.put("insertTime", timeFormat.format(new Date(e.getValue())));
			out.add(0, m);
		}
		return out;
	}

	private LinkedHashMap<String, Long> likesOf(String user) {
		return likes.computeIfAbsent(user, u -> new LinkedHashMap<>());
	}

	private String likeCount(String key) {
		int n = 0;
		for (Map<String, Long> userLikes : likes.values()) {
			if (userLikes.containsKey(key)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** A data file's "/img/..." path as a URL of this server, as the client reached it. */
	private String abs(HttpExchange ex, String path) {
		if (path == null || !path.startsWith("/")) {
			return path;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + path;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static Map<String, Object> content(List<Object> content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("content", content);
		return m;
	}

	private static Map<String, Object> result(String result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		return m;
	}

	private void json(HttpExchange ex, int code, Object body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
