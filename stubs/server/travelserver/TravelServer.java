// Stand-in for the app's backend (the travel portal, map and shopping handlers), which can't be had:
// a small HTTP server on the JDK's com.sun.net.httpserver, started in-process on 127.0.0.1 by the start
// command and the tests. The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort),
// so every URL in the app stays as written and this server answers by path, whatever the host. It works on
// its own seed data in stubs/server/data.
package travelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TravelServer {

	public static final Path DATA = Paths.get("stubs/server/data");

	/** One group of the server's calls: answers a call by its path and parameters, or null when it isn't one of its. */
	interface Calls {
		String answer(String path, Map<String, String> params) throws IOException, JSONException;
	}

	/** The server's calls, each group in a file of its own. */
	private static final Calls[] CALLS = {new HomeCalls(), new MapCalls(), new SectionCalls(), new PlaceCalls(),
			new FoodShopCalls(), new FavouriteCalls(), new AccountCalls(), new OrderCalls(), new TripCalls()};

	/** What the server keeps while it runs (users, favourites, orders, trip plans, sent messages), by kind. */
	private static final Map<String, List<JSONObject>> STORE = new HashMap<String, List<JSONObject>>();

	private final HttpServer server;

	private TravelServer(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy setting at it. */
	public static TravelServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		TravelServer travel = new TravelServer(http);
		http.createContext("/", travel::handle);
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return travel;
	}

	public void stop() {
		server.stop(0);
	}

	/** The records of one kind the server keeps ("users", "favourites", "orders", "plans", "sms"); lock it to use it. */
	public static List<JSONObject> store(String kind) {
		synchronized (STORE) {
			List<JSONObject> records = STORE.get(kind);
			if (records == null) {
				records = new ArrayList<JSONObject>();
				STORE.put(kind, records);
			}
			return records;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			Path file = DATA.resolve(path.startsWith("/images/") ? "images" : "files")
					.resolve(Paths.get(path).getFileName().toString());
			if (Files.isRegularFile(file)) {
				send(exchange, 200, path.startsWith("/images/") ? "image/png" : "application/octet-stream",
						Files.readAllBytes(file));
				return;
			}
			Map<String, String> params = params(exchange);
			for (Calls calls : CALLS) {
				String answer = calls.answer(path, params);
				if (answer != null) {
					send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The MobileHandler or B2C call named by its two parameters, as "type/category" ("Login/" when it has no category). */
	static String call(Map<String, String> params) {
		return params.get("datatypeparm") + "/" + (params.get("datacategoryparm") == null ? "" : params.get("datacategoryparm"));
	}

	/** Puts into each place its "Distance" in km from the given point, formatted as the app shows it. */
	static void putDistance(List<JSONObject> places, double latitude, double longitude) throws JSONException {
		for (JSONObject place : places) {
			double km = distanceKm(latitude, longitude, place.getDouble("Latitude"), place.getDouble("Longitude"));
			place.put("Distance", String.format(Locale.US, "%.3f", km));
		}
	}

	/**
	 * A paged answer: one-based page pageIndex of pageSize items under the key items, with TotalCount and PageIndex
	 * at the top level.
	 */
	static JSONObject paged(String items, List<JSONObject> all, int pageIndex, int pageSize) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < Math.min(all.size(), pageIndex * pageSize); i++) {
			page.put(all.get(i));
		}
		return new JSONObject().put("TotalCount", all.size()).put("PageIndex", pageIndex).put(items, page);
	}

	/** The page the condition asks for by PageIndex and PageSize (defaults 1 and 10), as paged() gives it. */
	static JSONObject paged(String items, List<JSONObject> all, JSONObject condition) throws JSONException {
		return paged(items, all, condition.optInt("PageIndex", 1), condition.optInt("PageSize", 10));
	}

	/**
	 * Sorts the records by the first order key the condition fills with "asc" or "desc", each key naming the
	 * numeric field it sorts by; false when the condition fills none.
	 */
	static boolean order(List<JSONObject> records, JSONObject condition, String[][] keys) {
		for (String[] key : keys) {
			String direction = condition.optString(key[0]);
			if (direction.equalsIgnoreCase("asc") || direction.equalsIgnoreCase("desc")) {
				Comparator<JSONObject> by = Comparator.comparingDouble(r -> r.optDouble(key[1], 0));
				records.sort(direction.equalsIgnoreCase("desc") ? by.reversed() : by);
				return true;
			}
		}
		return false;
	}

	/** jsonParm as the app sends it: Base64 (with line breaks) of the URL-encoded JSON text. */
	static String base64Param(String value) throws IOException {
		byte[] bytes = Base64.getDecoder().decode(value.replaceAll("\\s", ""));
		return URLDecoder.decode(new String(bytes, StandardCharsets.UTF_8), "UTF-8");
	}

	/** The records of a seed data file, each a copy of its own. */
	static List<JSONObject> records(String file) throws IOException, JSONException {
		JSONArray all = array(file);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			out.add(new JSONObject(all.getJSONObject(i).toString()));
		}
		return out;
	}

	/** The first record of a seed data file whose field has the value, or null. */
	static JSONObject record(String file, String field, String value) throws IOException, JSONException {
		for (JSONObject record : records(file)) {
			if (record.optString(field).equals(value)) {
				return record;
			}
		}
		return null;
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The app builds conditionParm by hand: it may end in ",}". */
	static JSONObject lenient(String json) throws JSONException {
		if (json == null || json.trim().isEmpty()) {
			return new JSONObject();
		}
		return new JSONObject(json.replaceAll(",\\s*}", "}"));
	}

	static JSONArray array(String file) throws IOException, JSONException {
		return new JSONArray(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
	}

	/** Query string and form body parameters together, names lower-cased (the app's case varies). */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		decode(body.toString("UTF-8"), params);
		return params;
	}

	private static void decode(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(name.toLowerCase(Locale.ROOT), value);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
