package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/** Stand-in server's home screen call: the banner pictures (TPGL/List). */
class HomeCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (!path.endsWith("/MobileApp/MobileHandler.ashx") || !"TPGL/List".equals(TravelServer.call(params))) {
			return null;
		}
		// the pictures of the given kind (ImgType) for the home banner
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		JSONArray all = TravelServer.array("banner.json");
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("ImgType").equals(condition.optString("ImgType"))) {
				out.put(all.getJSONObject(i));
			}
		}
		return out.toString();
	}
}
