package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's section pages' calls: news and exhibitions (LYDT), festivals (JQHD) and the six
 * must-do lists (WZWH scenic, ZZWH hotels, CZWH food, YZWH fun, TCWH local products, GZWH shopping).
 */
class SectionCalls implements TravelServer.Calls {

	private static final List<String> MUST_DO = Arrays.asList("WZWH", "ZZWH", "CZWH", "YZWH", "TCWH", "GZWH");

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (!path.endsWith("/MobileApp/MobileHandler.ashx")) {
			return null;
		}
		String call = TravelServer.call(params);
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		switch (call) {
		case "JQHD/Index":
			// the festival types for the filter, entry 0 meaning every type
			JSONArray types = new JSONArray().put(new JSONObject().put("ZDXMC", "全部").put("ZDXSZ", ""));
			for (JSONObject type : TravelServer.records("festival_types.json")) {
				types.put(type);
			}
			return new JSONObject().put("ListFestivalType", types).toString();
		case "JQHD/List":
			return newest("festivals.json", "FestivalsType", condition.optString("FestivalsType"), "ListFestivalInfo",
					condition);
		case "LYDT/List":
			return newest("news.json", "TourismDynamicType", condition.optString("TourismDynamicType"),
					"TourismDynamicList", condition);
		case "LYDT/Detail":
			JSONObject news = TravelServer.record("news.json", "ID", condition.optString("ID"));
			return news == null ? "{}" : news.toString();
		case "JQHD/Detail":
			JSONObject festival = TravelServer.record("festivals.json", "ID", condition.optString("ID"));
			if (festival == null || !festival.getString("Code").equals(condition.optString("Code"))) {
				return "{}";
			}
			festival.put("CnName", festival.getString("Head"));
			festival.put("ListPic", new JSONArray().put(new JSONObject().put("MiddleImgSrc", festival.getString("ImgPath"))));
			return festival.toString();
		default:
			break;
		}
		String list = call.endsWith("/List") ? call.substring(0, call.length() - "/List".length()) : "";
		if (!MUST_DO.contains(list)) {
			return null;
		}
		// every must-do list answers under the key WZWHList
		JSONArray items = new JSONArray();
		for (JSONObject item : TravelServer.records("mustdo.json")) {
			if (item.remove("List").equals(list)) {
				items.put(item);
			}
		}
		return new JSONObject().put("WZWHList", items).toString();
	}

	/**
	 * One page (pageIndex/pageSize, either case) of the records whose field has the value ("" = any), newest
	 * first, under the key items.
	 */
	private static String newest(String file, String field, String value, String items, JSONObject condition)
			throws IOException, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : TravelServer.records(file)) {
			if (value.isEmpty() || record.getString(field).equals(value)) {
				record.remove("Content");
				found.add(record);
			}
		}
		found.sort(Comparator.comparing((JSONObject r) -> r.optString("CreateDate")).reversed()
				.thenComparing(r -> Integer.parseInt(r.optString("ID"))));
		int pageIndex = condition.optInt("pageIndex", condition.optInt("PageIndex", 1));
		int pageSize = condition.optInt("pageSize", condition.optInt("PageSize", 10));
		return TravelServer.paged(items, found, pageIndex, pageSize).toString();
	}
}
