package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server's the trip plan calls (SmartTravelHandler.ashx), plans kept per user in the store "plans".
 * T_0 shopping kinds, T_1 must-sees, T_3 a new plan from the ticked must-sees (or, when none, the places of the
 * chosen purposes) in a route from the start place spread over the days, T_2 a plan's days, T_4 my plans, T_5 the
 * edited items, T_6 rename, T_7 delete, T_8 start date, T_9 places of a kind by filter and page, T_10 a place's id.
 * The places are the seed places of the five kinds; their kind codes are in trip_places.json.
 */
class TripCalls implements TravelServer.Calls {

	/** The codes' prefix of each projectType: 0 scenic, 1 hotel, 2 food, 3 fun, 4 shopping. */
	private static final String[] PREFIXES = {"JQ", "JD", "CT", "YL", "GW"};
	private static final String[] FILES = {"scenic.json", "hotel.json", "restaurant.json", "fun.json", "shopping.json"};
	/** T_1's Type of each projectType. */
	private static final String[] MUST_SEE_TYPES = {"JQ", "", "MS", "YL", "SQ"};
	/** The MD purpose of each projectType (T_3) and the kind code it is matched against. */
	private static final String[] PURPOSES = {"JQ", "", "CT", "YL", "SQ"};
	private static final String[] KIND_CODES = {"AttractionsType", "HotelStart", "RestaurantType", "EntertainmentType",
			"BusinessType"};
	private static final Pattern EQUALS = Pattern.compile(" and (\\w+)='([^']*)'");
	private static final Pattern LIKE = Pattern.compile(" and (\\w+) like'%([^%']*)%'");
	private static final Pattern BETWEEN = Pattern.compile(" and isnull\\(price,0\\) between ([\\d.]+) and ([\\d.]+)");

	private static int nextId = 1;

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (!path.endsWith("/TravelPlan/SmartTravelHandler.ashx")) {
			return null;
		}
		String call = params.get("calltype");
		String parm = params.get("jsonparm");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				TravelServer.DATA.resolve("trip_places.json")), "UTF-8"));
		List<JSONObject> plans = TravelServer.store("plans");
		synchronized (plans) {
			if ("T_0".equals(call)) {
				return data.getJSONArray("shopTypes").toString();
			} else if ("T_1".equals(call)) {
				JSONArray mustSees = new JSONArray();
				for (JSONObject place : places(data)) {
					int type = type(place.getString("Code"));
					if (contains(data.getJSONArray("mustSees"), place.getString("Code"))) {
						mustSees.put(new JSONObject().put("Type", MUST_SEE_TYPES[type])
								.put("Name", place.getString("CnName")).put("Code", place.getString("Code")));
					}
				}
				return mustSees.toString();
			} else if ("T_3".equals(call)) {
				return newPlan(data, new JSONObject(TravelServer.base64Param(parm)), plans);
			} else if ("T_4".equals(call)) {
				JSONObject condition = TravelServer.lenient(parm);
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject plan : plans) {
					if (plan.getString("UserID").equals(condition.optString("UserID"))) {
						mine.add(summary(plan));
					}
				}
				return TravelServer.paged("ListTourPlan", mine, condition).toString();
			} else if ("T_9".equals(call)) {
				return projects(data, new JSONObject(TravelServer.base64Param(parm))).toString();
			} else if ("T_10".equals(call)) {
				for (JSONObject place : places(data)) {
					if (place.getString("Code").equals(parm)) {
						return place.getString("ID");
					}
				}
				return "";
			} else if (!Arrays.asList("T_2", "T_5", "T_6", "T_7", "T_8").contains(call)) {
				return null;
			}
			String id = "T_2".equals(call) || "T_7".equals(call) ? parm
					: "T_5".equals(call) ? new JSONArray(TravelServer.base64Param(parm)).getJSONObject(1).getString("PlanMainID")
					: new JSONObject(TravelServer.base64Param(parm)).getString("ID");
			JSONObject plan = null;
			for (JSONObject kept : plans) {
				if (kept.getString("ID").equals(id)) {
					plan = kept;
				}
			}
			if (plan == null) {
				return "T_2".equals(call) ? new JSONObject().put("TourPlan_Main", new JSONArray())
						.put("TourPlan_Project", new JSONArray()).toString() : "false";
			}
			if ("T_2".equals(call)) {
				return days(plan).toString();
			} else if ("T_5".equals(call)) {
				save(plan, new JSONArray(TravelServer.base64Param(parm)));
			} else if ("T_6".equals(call)) {
				plan.put("TourName", new JSONObject(TravelServer.base64Param(parm)).getString("Title"));
			} else if ("T_7".equals(call)) {
				plans.remove(plan);
			} else {
				plan.put("BeginDate", new JSONObject(TravelServer.base64Param(parm)).getString("Date"));
			}
			return "true";
		}
	}

	/** T_3: a plan of AP.dates days from AP.cometime, its items in a route from Origin, kept for userId. */
	private static String newPlan(JSONObject data, JSONObject sent, List<JSONObject> plans) throws IOException,
			JSONException {
		JSONObject request = sent.getJSONObject("StrJson");
		int days = Integer.parseInt(request.getJSONObject("AP").getString("dates"));
		JSONObject origin = request.getJSONObject("Origin");
		double latitude = Double.parseDouble(origin.getString("Latitude"));
		double longitude = Double.parseDouble(origin.getString("Longitude"));
		List<JSONObject> all = places(data);
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		JSONObject ticked = request.optJSONObject("TJ");
		for (String key : new String[] {"JQ", "SQ"}) {
			JSONArray list = ticked == null ? null : ticked.optJSONArray(key);
			for (int i = 0; list != null && i < list.length(); i++) {
				for (JSONObject place : all) {
					if (place.getString("Code").equals(list.getJSONObject(i).getString("Code")) && !chosen.contains(place)) {
						chosen.add(place);
					}
				}
			}
		}
		// Fewer must-sees than days (two a day when none is ticked): the nearest places of the chosen purposes
		TravelServer.putDistance(all, latitude, longitude);
		all.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.optString("Distance"))));
		int wanted = chosen.isEmpty() ? 2 * days : days;
		JSONObject purposes = request.getJSONObject("MD");
		for (JSONObject place : all) {
			int type = type(place.getString("Code"));
			if (chosen.size() < wanted && type != 1 && !chosen.contains(place)
					&& matches(data, place, purposes.optString(PURPOSES[type]))) {
				chosen.add(place);
			}
		}
		// The route: each time the nearest place not yet visited
		List<JSONObject> route = new ArrayList<JSONObject>();
		while (!chosen.isEmpty()) {
			JSONObject next = null;
			double nearest = Double.MAX_VALUE;
			for (JSONObject place : chosen) {
				double km = TravelServer.distanceKm(latitude, longitude, place.getDouble("Latitude"),
						place.getDouble("Longitude"));
				if (km < nearest) {
					nearest = km;
					next = place;
				}
			}
			chosen.remove(next);
			route.add(next);
			latitude = next.getDouble("Latitude");
			longitude = next.getDouble("Longitude");
		}
		String id = String.valueOf(nextId++);
		JSONArray items = new JSONArray();
		int px = 0;
		int day = 0;
		for (int i = 0; i < route.size(); i++) {
			int dayOfItem = Math.min(days, i * days / route.size() + 1);
			px = dayOfItem == day ? px + 1 : 1;
			day = dayOfItem;
			items.put(item(data, route.get(i), day, px).put("planProjectID", String.valueOf(nextId++))
					.put("planDayID", id + "_" + day));
		}
		JSONObject plan = new JSONObject().put("ID", id).put("UserID", sent.get("userId").toString())
				.put("TourName", sent.getString("planName"))
				.put("BeginDate", request.getJSONObject("AP").getString("cometime")).put("Items", items);
		plans.add(plan);
		return id;
	}

	/** Whether a place is of one of the purpose's codes ("XX_SMART" or "": any). */
	private static boolean matches(JSONObject data, JSONObject place, String codes) throws JSONException {
		if (codes.isEmpty() || codes.endsWith("_SMART")) {
			return true;
		}
		String kind = kind(data, place, KIND_CODES[type(place.getString("Code"))]);
		for (String code : codes.split(",")) {
			if (kind.contains(code)) {
				return true;
			}
		}
		return false;
	}

	/** A seed place as a row of T_2 (on a day, at a place in its order) or of T_9. */
	private static JSONObject item(JSONObject data, JSONObject place, int day, int px)
			throws JSONException {
		int type = type(place.getString("Code"));
		String hours = kind(data, place, "Hours");
		return new JSONObject().put("dayName", String.valueOf(day)).put("PX", String.valueOf(px))
				.put("projectName", place.getString("CnName")).put("projectType", String.valueOf(type))
				.put("projectId", place.getString("Code")).put("img", place.getString("Small_Image"))
				.put("address", place.getString("Address")).put("phone", place.getString("TelePhone"))
				.put("time", hours.isEmpty() ? data.getJSONArray("times").getString(type) : hours)
				.put("price", place.getString("Expense")).put("projectShortName", place.getString("CnName"))
				.put("remark", "").put("district", place.getString("District"))
				.put("latitude", place.getString("Latitude")).put("longitude", place.getString("Longitude"));
	}

	/** T_2: the plan and its items by day and order, each with the date of its day. */
	private static JSONObject days(JSONObject plan) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray kept = plan.getJSONArray("Items");
		for (int i = 0; i < kept.length(); i++) {
			JSONObject item = new JSONObject(kept.getJSONObject(i).toString());
			item.put("planDate", new SimpleDateFormat("yyyy/M/d", Locale.US).format(date(plan, item.getInt("dayName"))) + " 0:00:00");
			items.add(item);
		}
		items.sort(Comparator.comparingInt((JSONObject item) -> item.optInt("dayName"))
				.thenComparingInt(item -> item.optInt("PX")));
		JSONObject main = new JSONObject().put("TourName", plan.getString("TourName"))
				.put("BeginDate", plan.getString("BeginDate") + "T00:00:00").put("PlanMainID", plan.getString("ID"));
		return new JSONObject().put("TourPlan_Main", new JSONArray().put(main)).put("TourPlan_Project", new JSONArray(items));
	}

	/** T_4's entry of a plan: its days, start date, first picture and the names of its items in order. */
	private static JSONObject summary(JSONObject plan) throws JSONException {
		JSONArray items = days(plan).getJSONArray("TourPlan_Project");
		JSONArray names = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			names.put(items.getJSONObject(i).getString("projectName"));
		}
		int last = items.length() == 0 ? 0 : items.getJSONObject(items.length() - 1).getInt("dayName");
		return new JSONObject().put("ID", plan.getString("ID")).put("TourName", plan.getString("TourName"))
				.put("ImgPath", items.length() == 0 ? "" : items.getJSONObject(0).getString("img"))
				.put("PlanDays", String.valueOf(last)).put("BeginDate", plan.getString("BeginDate"))
				.put("ListPlanDays", names);
	}

	/** T_5: the plan's items become the ones sent (new ones get their ids), its start date CurTime. */
	private static void save(JSONObject plan, JSONArray sent) throws JSONException {
		JSONArray rows = new JSONArray(sent.getJSONObject(2).getString("StrJson"));
		JSONArray items = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String day = row.getString("day");
			items.put(new JSONObject().put("dayName", day).put("PX", row.getString("px"))
					.put("projectName", row.getString("proname")).put("projectType", row.getString("protype"))
					.put("projectId", row.getString("procode")).put("img", row.getString("imgurl"))
					.put("address", row.getString("address")).put("phone", row.getString("phone"))
					.put("time", row.getString("times")).put("price", row.getString("price"))
					.put("projectShortName", row.getString("proshortname")).put("remark", row.getString("Remark"))
					.put("district", row.getString("district"))
					.put("planProjectID", row.getString("planproid").isEmpty() ? String.valueOf(nextId++)
							: row.getString("planproid"))
					.put("planDayID", plan.getString("ID") + "_" + day)
					.put("latitude", row.getString("latitude")).put("longitude", row.getString("longitude")));
		}
		plan.put("BeginDate", sent.getJSONObject(0).getString("CurTime")).put("Items", items);
	}

	/** T_9: one page of the places of a kind that pass the filter, with the filters' names. */
	private static JSONObject projects(JSONObject data, JSONObject request) throws IOException, JSONException {
		int type = Integer.parseInt(request.getString("type"));
		String filter = request.optString("filter");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : TravelServer.records(FILES[type])) {
			boolean passes = true;
			for (Matcher m = EQUALS.matcher(filter); m.find();) {
				String value = "District".equals(m.group(1)) ? place.getString("District") : kind(data, place, m.group(1));
				passes &= value.equals(m.group(2));
			}
			for (Matcher m = LIKE.matcher(filter); m.find();) {
				passes &= kind(data, place, m.group(1)).contains(m.group(2));
			}
			for (Matcher m = BETWEEN.matcher(filter); m.find();) {
				double price = Double.parseDouble(place.getString("Expense"));
				passes &= price >= Double.parseDouble(m.group(1)) && price <= Double.parseDouble(m.group(2));
			}
			if (passes) {
				found.add(item(data, place, 0, 0));
			}
		}
		JSONObject answer = TravelServer.paged("projects4page", found, Integer.parseInt(request.getString("pageIndex")), 10);
		JSONObject filters = data.getJSONObject("filters");
		for (java.util.Iterator<String> names = filters.keys(); names.hasNext();) {
			String name = names.next();
			answer.put(name, filters.getJSONObject(name));
		}
		return answer;
	}

	/** A kind code (or "Hours") of a seed place from trip_places.json, "" when it has none. */
	private static String kind(JSONObject data, JSONObject place, String name) throws JSONException {
		JSONObject codes = data.getJSONObject("places").optJSONObject(place.getString("Code"));
		return codes == null ? "" : codes.optString(name);
	}

	private static List<JSONObject> places(JSONObject data) throws IOException, JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String file : FILES) {
			all.addAll(TravelServer.records(file));
		}
		return all;
	}

	/** The projectType of a place's Code. */
	private static int type(String code) {
		for (int type = 0; type < PREFIXES.length; type++) {
			if (code.startsWith(PREFIXES[type])) {
				return type;
			}
		}
		return -1;
	}

	private static boolean contains(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The date of a plan's day (day 1 = its BeginDate). */
	private static java.util.Date date(JSONObject plan, int day) throws JSONException {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(plan.getString("BeginDate")));
		} catch (ParseException e) {
			throw new JSONException("BeginDate " + plan.getString("BeginDate"));
		}
		calendar.add(Calendar.DAY_OF_MONTH, day - 1);
		return calendar.getTime();
	}
}
