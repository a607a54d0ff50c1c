package travelserver;

import com.baidu.mapapi.search.core.PlaceList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's map calls: the nearby places of a kind by distance, the name check, and the map service's place
 * suggestions (its host's path /place/v2/suggestion/, reached through the proxy setting like every call).
 */
class MapCalls implements TravelServer.Calls {

	/** The seed places of paramFlag 1..5: scenic spots, hotels, restaurants, shopping, fun (codes JQ, JD, CT, GW, YL). */
	static final String[] FILES = {"scenic.json", "hotel.json", "restaurant.json", "shopping.json", "fun.json"};

	/**
	 * /Content/Handler/Map/MapHandler_New.ashx: places of one kind (paramFlag 1..5) around x/y, nearest first,
	 * from startIndex to pagesize (one-based, inclusive end index); paramFlag 7 looks names up.
	 */
	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (path.endsWith("/place/v2/suggestion/")) {
			return suggestion(params.get("query"), params.get("region"));
		}
		if (!path.endsWith("/Map/MapHandler_New.ashx")) {
			return null;
		}
		int flag = Integer.parseInt(params.get("paramflag"));
		List<String> names = new ArrayList<String>();
		if (flag == 7 && params.get("keywords") != null) {
			for (String name : params.get("keywords").split(",")) {
				names.add(name.trim());
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int kind = 0; kind < FILES.length; kind++) {
			for (JSONObject place : TravelServer.records(FILES[kind])) {
				if (flag == 7 ? names.contains(place.getString("CnName")) : flag == kind + 1) {
					found.add(place);
				}
			}
		}
		// the name check from the search list sends no position: its places keep the files' order, without Distance
		if (params.get("x") != null && params.get("y") != null) {
			TravelServer.putDistance(found, Double.parseDouble(params.get("y")), Double.parseDouble(params.get("x")));
			found.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.optString("Distance"))));
		}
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

	/**
	 * The place suggestions for what the user typed: the names of the region's places in the map stand-in's place
	 * list that contain the query, the same list its routes find place names in.
	 */
	private static String suggestion(String query, String region) throws JSONException {
		JSONArray result = new JSONArray();
		if (query != null && !query.isEmpty()) {
			for (PlaceList.Place place : PlaceList.all()) {
				if (place.city.equals(region) && place.name.contains(query)) {
					result.put(new JSONObject().put("name", place.name).put("city", region)
							.put("district", place.district));
				}
			}
		}
		return new JSONObject().put("status", 0).put("message", "ok").put("result", result).toString();
	}
}
