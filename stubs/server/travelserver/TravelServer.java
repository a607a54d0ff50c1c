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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TravelServer {

	public static final Path DATA = Paths.get("stubs/server/data");
	private static final int PAGE_SIZE = 10;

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

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				Path file = DATA.resolve("images").resolve(Paths.get(path).getFileName().toString());
				if (Files.exists(file)) {
					send(exchange, 200, "image/png", Files.readAllBytes(file));
					return;
				}
			} else {
				Map<String, String> params = params(exchange);
				String answer = null;
				if (path.endsWith("/MobileApp/MobileHandler.ashx")) {
					answer = mobile(params);
				} else if (path.endsWith("/Map/MapHandler_New.ashx")) {
					answer = map(params);
				}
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

	/** /Content/Handler/MobileApp/MobileHandler.ashx: dispatched on dataTypeParm and dataCategoryParm. */
	private String mobile(Map<String, String> params) throws IOException, JSONException {
		String call = params.get("datatypeparm") + "/" + params.get("datacategoryparm");
		if ("TPGL/List".equals(call)) {
			// the pictures of the given kind (ImgType) for the home banner
			JSONObject condition = lenient(params.get("conditionparm"));
			JSONArray all = array("banner.json");
			JSONArray out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("ImgType").equals(condition.optString("ImgType"))) {
					out.put(all.getJSONObject(i));
				}
			}
			return out.toString();
		}
		return null;
	}

	/**
	 * /Content/Handler/Map/MapHandler_New.ashx: places of one kind (paramFlag 1..5) around x/y, nearest first,
	 * from startIndex to pagesize (one-based, inclusive end index); paramFlag 7 looks names up.
	 */
	private String map(Map<String, String> params) throws IOException, JSONException {
		String[] prefixes = {"JQ", "JD", "CT", "GW", "YL"};
		int flag = Integer.parseInt(params.get("paramflag"));
		double x = Double.parseDouble(params.get("x"));
		double y = Double.parseDouble(params.get("y"));
		List<String> names = new ArrayList<String>();
		if (flag == 7 && params.get("keywords") != null) {
			for (String name : params.get("keywords").split(",")) {
				names.add(name.trim());
			}
		}
		JSONArray all = array("places.json");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject place = new JSONObject(all.getJSONObject(i).toString());
			boolean match = flag == 7 ? names.contains(place.getString("CnName"))
					: flag >= 1 && flag <= 5 && place.getString("Code").startsWith(prefixes[flag - 1]);
			if (match) {
				double km = distanceKm(y, x, place.getDouble("Latitude"), place.getDouble("Longitude"));
				place.put("Distance", String.format(Locale.US, "%.3f", km));
				found.add(place);
			}
		}
		found.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.optString("Distance"))));
		int start = Math.max(1, Integer.parseInt(params.get("startindex")));
		int end = Math.min(found.size(), Integer.parseInt(params.get("pagesize")));
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < end; i++) {
			page.put(found.get(i));
		}
		JSONObject answer = new JSONObject();
		answer.put("isSucceed", "true");
		answer.put("ExecuteCount", String.valueOf(found.size()));
		answer.put("Data", new JSONObject().put("MapInfoList", page));
		return answer.toString();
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

	private static JSONArray array(String file) throws IOException, JSONException {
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
