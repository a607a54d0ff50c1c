package travelserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's favourites (WDSC on MobileHandler.ashx), kept per user in the store "favourites":
 * Index (is it a favourite), Add, Delete by LikeID, and List per user and CollectType.
 */
class FavouriteCalls implements TravelServer.Calls {

	/** The seed files a favourite's Code is looked up in: scenic spots, hotels, tour lines. */
	private static final String[] FILES = {"scenic.json", "hotel.json", "lines.json"};

	private static int nextLikeId = 1;

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		String call = TravelServer.call(params);
		if (!path.endsWith("/MobileApp/MobileHandler.ashx") || !call.startsWith("WDSC/")) {
			return null;
		}
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		List<JSONObject> favourites = TravelServer.store("favourites");
		synchronized (favourites) {
			if (call.equals("WDSC/Delete")) {
				boolean removed = favourites.removeIf(f -> f.optString("LikeID").equals(condition.optString("LikeID")));
				return new JSONObject().put("IsSuccess", removed).toString();
			}
			JSONObject found = null;
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject favourite : favourites) {
				if (favourite.getString("UserID").equals(condition.optString("UserID"))
						&& favourite.getString("CollectType").equals(condition.optString("CollectType"))) {
					mine.add(favourite);
					if (favourite.getString("Code").equals(condition.optString("Code"))) {
						found = favourite;
					}
				}
			}
			if (call.equals("WDSC/List")) {
				return TravelServer.paged("ListCollectInfo", mine, condition).toString();
			}
			if (call.equals("WDSC/Add") && found == null) {
				JSONObject item = item(condition.optString("Code"));
				if (item == null) {
					return new JSONObject().put("IsSuccess", false).toString();
				}
				found = new JSONObject().put("LikeID", String.valueOf(nextLikeId++))
						.put("UserID", condition.getString("UserID")).put("Code", condition.getString("Code"))
						.put("CollectType", condition.getString("CollectType")).put("ID", item.getString("ID"))
						.put("CnName", item.getString("CnName")).put("Address", item.optString("Address"))
						.put("ImgPath", item.optString("Small_Image")).put("LikeCount", "1");
				favourites.add(found);
			}
			JSONObject answer = new JSONObject().put("IsSuccess", found != null);
			return found == null ? answer.toString() : answer.put("LikeID", found.getString("LikeID")).toString();
		}
	}

	/** The scenic spot, hotel or tour line of this Code in the seed data, or null. */
	private static JSONObject item(String code) throws IOException, JSONException {
		for (String file : FILES) {
			if (Files.exists(TravelServer.DATA.resolve(file)) && TravelServer.record(file, "Code", code) != null) {
				return TravelServer.record(file, "Code", code);
			}
		}
		return null;
	}
}
