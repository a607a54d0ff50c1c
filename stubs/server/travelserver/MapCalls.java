package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Stand-in server's map calls: the nearby places of a kind by distance, and the name check. */
class MapCalls implements TravelServer.Calls {

	/** The seed places of paramFlag 1..5: scenic spots, hotels, restaurants, shopping, fun (codes JQ, JD, CT, GW, YL). */
	static final String[] FILES = {"scenic.json", "hotel.json", "restaurant.json", "shopping.json", "fun.json"};

	/**
	 * /Content/Handler/Map/MapHandler_New.ashx: places of one kind (paramFlag 1..5) around x/y, nearest first,
	 * from startIndex to pagesize (one-based, inclusive end index); paramFlag 7 looks names up.
	 */
	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (!path.endsWith("/Map/MapHandler_New.ashx")) {
			return null;
		}
		int flag = Integer.parseInt(params.get("paramflag"));
		double x = Double.parseDouble(params.get("x"));
		double y = Double.parseDouble(params.get("y"));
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
		TravelServer.putDistance(found, y, x);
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
}
