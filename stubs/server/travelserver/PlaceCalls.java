/*
 * Answers only paths ending in /B2C/B2CDataServiceHandler.ashx, picking a builder by
 * TravelServer.call and returning null for any other path or call so another handler can answer.
 * Each list reads its records, has rate write CommentNum, ColligationScore and Grade1 to Grade4
 * into every record before filtering with matches and inRange, adds Distance only when LatitudeNow
 * and LongitudeNow are both sent, then hands the list to TravelServer.order and TravelServer.paged
 * and renames the paged "Items" into the app's own list keys. A detail call whose ID is not found
 * answers an empty object.
 */
package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server's scenic spot, hotel and tour line calls and their comments, on B2CDataServiceHandler.ashx:
 * Attraction List/Detail, Scenery Detail, hotel "1"/"4" list and "1"/"1" detail, Route List/Detail and the
 * comments "15"/"3", from scenic.json, scenery.json, hotel.json, lines.json and comments.json. Lists filter,
 * sort (level, score, price, distance from the sent position) and page; scores, grades and comment counts are
 * worked out from the comments.
 */
class PlaceCalls implements TravelServer.Calls {

	/** The comment Type of each kind the app sends: scenic spots 7, hotels 1, tour lines 2. */
	private static final String SCENIC = "7", HOTEL = "1", LINE = "2";

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (!path.endsWith("/B2C/B2CDataServiceHandler.ashx")) {
			return null;
		}
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		switch (TravelServer.call(params)) {
		case "Attraction/List":
			return scenicList(condition).toString();
		case "Attraction/Detail":
			return scenicDetail(condition).toString();
		case "Scenery/Detail":
			return sceneryDetail(condition).toString();
		case "1/4":
			return hotelList(condition).toString();
		case "1/1":
			return hotelDetail(condition).toString();
		case "Route/List":
			return lineList(condition).toString();
		case "Route/Detail":
			return lineDetail(condition).toString();
		case "15/3":
			return comments(condition).toString();
		default:
			return null;
		}
	}

	/** Scenic spots filtered by Location, AttrRating, AttrType, PriceRange and Keyword, in the order asked, paged. */
	private static JSONObject scenicList(JSONObject c) throws IOException, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject spot : TravelServer.records("scenic.json")) {
			rate(spot, SCENIC);
			spot.put("MinPrice", minPrice(spot));
			if (matches(c.optString("Location"), spot.getString("Location"))
					&& matches(c.optString("AttrRating"), spot.getString("Level"))
					&& matches(c.optString("AttrType"), spot.getString("AttrType"))
					&& inRange(c.optString("PriceRange"), spot.getDouble("MinPrice"))
					&& spot.getString("CnName").contains(c.optString("Keyword"))) {
				found.add(spot);
			}
		}
		putDistance(found, c);
		TravelServer.order(found, c, new String[][] {{"sort", "Level"}, {"ScoreOrder", "ColligationScore"},
				{"priceOrder", "MinPrice"}, {"DistanceOrder", "Distance"}});
		JSONObject answer = TravelServer.paged("Items", found, c);
		JSONArray items = new JSONArray();
		for (int i = 0; i < answer.getJSONArray("Items").length(); i++) {
			JSONObject spot = answer.getJSONArray("Items").getJSONObject(i);
			items.put(new JSONObject().put("ID", spot.getString("ID")).put("AttrCode", spot.getString("Code"))
					.put("Name", spot.getString("CnName")).put("ZDXMC", spot.getString("LevelName"))
					.put("Address", spot.getString("Address")).put("Distance", spot.optString("Distance"))
					.put("CommentNum", spot.getString("CommentNum")).put("Summary", spot.getString("Summary"))
					.put("BusinesTime", spot.getString("BusinesTime")).put("CountNum", spot.getString("CountNum"))
					.put("MinPrice", spot.getString("MinPrice")).put("PriceDesc", spot.getString("PriceDesc"))
					.put("Longitude", spot.getString("Longitude")).put("Latitude", spot.getString("Latitude"))
					.put("ColligationScore", spot.getString("ColligationScore"))
					.put("ImgUrl", spot.getString("Small_Image")));
		}
		answer.remove("Items");
		return answer.put("AttractionsList", items);
	}

	/** One scenic spot by AttrId with its tickets, pictures and sceneries. */
	private static JSONObject scenicDetail(JSONObject c) throws IOException, JSONException {
		JSONObject spot = TravelServer.record("scenic.json", "ID", c.optString("AttrId"));
		if (spot == null) {
			return new JSONObject();
		}
		rate(spot, SCENIC);
		JSONArray sceneries = new JSONArray();
		for (JSONObject scenery : TravelServer.records("scenery.json")) {
			if (scenery.getString("ScenicCode").equals(spot.getString("Code"))) {
				sceneries.put(new JSONObject().put("Id", scenery.getString("Id")).put("Code", scenery.getString("Code"))
						.put("CnName", scenery.getString("CnName")).put("ImgSrc", scenery.getString("ImgSrc")));
			}
		}
		return new JSONObject().put("CnName", spot.getString("CnName")).put("Code", spot.getString("Code"))
				.put("Address", spot.getString("Address")).put("Telephone", spot.getString("TelePhone"))
				.put("Summary", spot.getString("Summary")).put("LowPrice", minPrice(spot))
				.put("CommentNum", spot.getString("CommentNum")).put("ColligationScore", spot.getString("ColligationScore"))
				.put("Longitude", spot.getString("Longitude")).put("Latitude", spot.getString("Latitude"))
				.put("TicketList", spot.getJSONArray("Tickets")).put("ListPic", pictures(spot))
				.put("SceneryList", sceneries);
	}

	/** One scenery by ID, with the other sceneries of its scenic spot. */
	private static JSONObject sceneryDetail(JSONObject c) throws IOException, JSONException {
		JSONObject scenery = TravelServer.record("scenery.json", "Id", c.optString("ID"));
		if (scenery == null) {
			return new JSONObject();
		}
		JSONArray others = new JSONArray();
		for (JSONObject other : TravelServer.records("scenery.json")) {
			if (other.getString("ScenicCode").equals(scenery.getString("ScenicCode"))
					&& !other.getString("Id").equals(scenery.getString("Id"))) {
				others.put(new JSONObject().put("Id", other.getString("Id")).put("CnName", other.getString("CnName"))
						.put("ImgSrc", other.getString("ImgSrc")));
			}
		}
		return new JSONObject().put("CnName", scenery.getString("CnName"))
				.put("SceneryDesc", scenery.getString("SceneryDesc")).put("ListPic", pictures(scenery))
				.put("SenceryList", others);
	}

	/**
	 * Hotels filtered by LocationArea, Star ("2" is two stars and below), HotelType and Price ("0" is any), in the
	 * order asked, paged; HotelBaseInfoList runs parallel to HotelCalcInfoList.
	 */
	private static JSONObject hotelList(JSONObject c) throws IOException, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject hotel : TravelServer.records("hotel.json")) {
			rate(hotel, HOTEL);
			hotel.put("HotelLowerPrice", lowestRoomPrice(hotel));
			String star = c.optString("Star");
			if (matches(c.optString("LocationArea"), hotel.getString("Location"))
					&& (star.equals("2") ? hotel.getInt("Star") <= 2 : matches(star, hotel.getString("Star")))
					&& matches(c.optString("HotelType"), hotel.getString("HotelType"))
					&& inRange(c.optString("Price"), hotel.getDouble("HotelLowerPrice"))) {
				found.add(hotel);
			}
		}
		putDistance(found, c);
		TravelServer.order(found, c, new String[][] {{"sort", "Star"}, {"ScoreOrder", "ColligationScore"},
				{"priceOrder", "HotelLowerPrice"}, {"DistanceOrder", "Distance"}});
		JSONObject answer = TravelServer.paged("Items", found, c);
		JSONArray items = new JSONArray();
		JSONArray bases = new JSONArray();
		for (int i = 0; i < answer.getJSONArray("Items").length(); i++) {
			JSONObject hotel = answer.getJSONArray("Items").getJSONObject(i);
			items.put(new JSONObject().put("ID", hotel.getString("ID")).put("HotelName", hotel.getString("CnName"))
					.put("ImgUrl", hotel.getString("Small_Image")).put("HotelStar", hotel.getString("HotelStar"))
					.put("HotelStarNo", hotel.getString("Star")).put("HotelLowerPrice", hotel.getString("HotelLowerPrice"))
					.put("ColligationScore", hotel.getString("ColligationScore"))
					.put("CommentNum", hotel.getString("CommentNum")).put("HotelArea", hotel.getString("District"))
					.put("Distance", hotel.optString("Distance")));
			bases.put(new JSONObject().put("IsCountryRate", hotel.getString("IsCountryRate")));
		}
		answer.remove("Items");
		return answer.put("HotelCalcInfoList", items).put("HotelBaseInfoList", bases);
	}

	/** One hotel by ID with its grades from the comments, its rooms and pictures. */
	private static JSONObject hotelDetail(JSONObject c) throws IOException, JSONException {
		JSONObject hotel = TravelServer.record("hotel.json", "ID", c.optString("ID"));
		if (hotel == null) {
			return new JSONObject();
		}
		rate(hotel, HOTEL);
		JSONObject calc = new JSONObject().put("HotelName", hotel.getString("CnName")).put("HotelCode", hotel.getString("Code"))
				.put("ColligationScore", hotel.getString("ColligationScore")).put("CommentNum", hotel.getString("CommentNum"))
				.put("ImgUrl", hotel.getString("Small_Image")).put("HotelStarNo", hotel.getString("Star"))
				.put("Issigning", hotel.getString("Issigning")).put("RoomList", hotel.getJSONArray("Rooms"));
		for (int grade = 1; grade <= 4; grade++) {
			calc.put("Grade" + grade, hotel.getString("Grade" + grade));
		}
		JSONObject base = new JSONObject().put("IsCountryRate", hotel.getString("IsCountryRate"))
				.put("Address", hotel.getString("Address")).put("Telephone", hotel.getString("TelePhone"))
				.put("Longitude", hotel.getString("Longitude")).put("Latitude", hotel.getString("Latitude"))
				.put("Summary", hotel.getString("Summary"));
		return new JSONObject().put("HotelCalcInfoList", new JSONArray().put(calc))
				.put("HotelBaseInfoList", new JSONArray().put(base)).put("HotelListPic", pictures(hotel));
	}

	/**
	 * Tour lines filtered by LineStyle, LineDays ("5" is five days and more), PriceRange and the play dates
	 * (the line must run in PlayEarlyDate..PlayLateDate), in the order asked, paged.
	 */
	private static JSONObject lineList(JSONObject c) throws IOException, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String days = c.optString("LineDays");
		for (JSONObject line : TravelServer.records("lines.json")) {
			rate(line, LINE);
			if (matches(c.optString("LineStyle"), line.getString("LineStyle"))
					&& (days.equals("5") ? line.getInt("LineDays") >= 5 : matches(days, line.getString("LineDays")))
					&& inRange(c.optString("PriceRange"), line.getDouble("CurSalePrice"))
					&& (c.optString("PlayLateDate").isEmpty() || line.getString("StartTime").compareTo(c.optString("PlayLateDate")) <= 0)
					&& line.getString("EndTime").compareTo(c.optString("PlayEarlyDate")) >= 0
					&& line.getString("CnName").contains(c.optString("KeyWord"))) {
				found.add(line);
			}
		}
		TravelServer.order(found, c, new String[][] {{"ScoreOrder", "ColligationScore"}, {"PriceOrder", "CurSalePrice"}});
		JSONObject answer = TravelServer.paged("Items", found, c);
		JSONArray items = new JSONArray();
		for (int i = 0; i < answer.getJSONArray("Items").length(); i++) {
			JSONObject line = answer.getJSONArray("Items").getJSONObject(i);
			JSONObject item = new JSONObject().put("RouteName", line.getString("CnName")).put("ImgUrl", line.getString("Small_Image"));
			for (String field : new String[] {"ID", "RouteCode", "CurSalePrice", "ColligationScore", "CommentNum",
					"OrderNum", "Colligate", "Roundtriptransportation", "DateType", "StartTime", "EndTime",
					"Characterystic", "TravelAgentID", "TravelAgentName"}) {
				item.put(field, line.getString(field));
			}
			items.put(item);
		}
		answer.remove("Items");
		return answer.put("LineCalcInfoList", items);
	}

	/** One tour line by ID: its departure days in the 60 days from PlayDate (by its weekdays), its days, pictures. */
	private static JSONObject lineDetail(JSONObject c) throws IOException, JSONException {
		JSONObject line = TravelServer.record("lines.json", "ID", c.optString("ID"));
		if (line == null) {
			return new JSONObject();
		}
		rate(line, LINE);
		JSONObject answer = new JSONObject().put("RouteName", line.getString("CnName"))
				.put("ListPic", pictures(line)).put("LineDaysList", line.getJSONArray("Itinerary"));
		for (String field : new String[] {"ID", "RouteCode", "CurListingPrice", "CurSalePrice", "ColligationScore",
				"CommentNum", "TravelCode", "Feeincludes", "Notincluded", "ReminderBZ", "TravelNotes", "ReserveLimit",
				"SaftHint", "IsValid", "Deposite", "BusinessDeposite"}) {
			answer.put(field, line.getString(field));
		}
		JSONArray departures = new JSONArray();
		List<Object> weekdays = new ArrayList<Object>();
		for (int i = 0; i < line.getJSONArray("DepartWeekdays").length(); i++) {
			weekdays.add(line.getJSONArray("DepartWeekdays").getInt(i));
		}
		LocalDate from = c.optString("PlayDate").isEmpty() ? LocalDate.now() : LocalDate.parse(c.getString("PlayDate"));
		for (LocalDate day = from; day.isBefore(from.plusDays(60)); day = day.plusDays(1)) {
			if (weekdays.contains(day.getDayOfWeek().getValue()) && day.toString().compareTo(line.getString("EndTime")) <= 0) {
				departures.put(new JSONObject().put("Month", String.valueOf(day.getMonthValue()))
						.put("Day", String.valueOf(day.getDayOfMonth()))
						.put("NewSalePrice", String.valueOf((int) line.getDouble("CurSalePrice"))));
			}
		}
		return answer.put("LineDepartDayList", departures);
	}

	/** The comments of one Code and Type, newest first, paged, with the average of each grade over all of them. */
	private static JSONObject comments(JSONObject c) throws IOException, JSONException {
		List<JSONObject> found = comments(c.optString("Code"), c.optString("Type"));
		found.sort(Comparator.comparing((JSONObject comment) -> comment.optString("CommentDate")).reversed());
		JSONObject answer = TravelServer.paged("Items", found, c);
		answer.put("CommentDetailList", answer.remove("Items"));
		for (int grade = 1; grade <= 4; grade++) {
			answer.put("Grade" + grade, average(found, "Grade" + grade));
		}
		return answer;
	}

	private static List<JSONObject> comments(String code, String type) throws IOException, JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject comment : TravelServer.records("comments.json")) {
			if (comment.getString("Code").equals(code) && comment.getString("Type").equals(type)) {
				found.add(comment);
			}
		}
		return found;
	}

	/** Puts into a place its comment count, its score and grades: the averages of its comments ("0.0" for none). */
	private static void rate(JSONObject place, String type) throws IOException, JSONException {
		List<JSONObject> comments = comments(place.getString("Code"), type);
		place.put("CommentNum", String.valueOf(comments.size()));
		place.put("ColligationScore", average(comments, "ColligationScore"));
		for (int grade = 1; grade <= 4; grade++) {
			place.put("Grade" + grade, average(comments, "Grade" + grade));
		}
	}

	private static String average(List<JSONObject> comments, String field) throws JSONException {
		double sum = 0;
		for (JSONObject comment : comments) {
			sum += comment.getDouble(field);
		}
		return String.format(Locale.US, "%.1f", comments.isEmpty() ? 0 : sum / comments.size());
	}

	/** The lowest ticket price of a scenic spot, "0.0" when it sells none. */
	private static String minPrice(JSONObject spot) throws JSONException {
		double min = 0;
		JSONArray tickets = spot.getJSONArray("Tickets");
		for (int i = 0; i < tickets.length(); i++) {
			double price = tickets.getJSONObject(i).getDouble("SalePrice");
			min = i == 0 ? price : Math.min(min, price);
		}
		return String.format(Locale.US, "%.1f", min);
	}

	private static String lowestRoomPrice(JSONObject hotel) throws JSONException {
		int min = 0;
		JSONArray rooms = hotel.getJSONArray("Rooms");
		for (int i = 0; i < rooms.length(); i++) {
			int price = rooms.getJSONObject(i).getInt("Price");
			min = i == 0 ? price : Math.min(min, price);
		}
		return String.valueOf(min);
	}

	/** A filter value matches when it is unset ("" or "0") or equal. */
	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
	}

	/** A price range "low-high" holds low <= price < high; "", "0" and "0-0" hold every price. */
	private static boolean inRange(String range, double price) {
		if (range.isEmpty() || range.equals("0") || range.equals("0-0")) {
			return true;
		}
		String[] bounds = range.split("-");
		return Double.parseDouble(bounds[0]) <= price && price < Double.parseDouble(bounds[1]);
	}

	/** Distance from LatitudeNow/LongitudeNow, when the app sent them. */
	private static void putDistance(List<JSONObject> places, JSONObject c) throws JSONException {
		if (!c.optString("LatitudeNow").isEmpty() && !c.optString("LongitudeNow").isEmpty()) {
			TravelServer.putDistance(places, Double.parseDouble(c.getString("LatitudeNow")),
					Double.parseDouble(c.getString("LongitudeNow")));
		}
	}

	/** A place's pictures as [{ImgSrc}]. */
	private static JSONArray pictures(JSONObject place) throws JSONException {
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < place.getJSONArray("Pictures").length(); i++) {
			pictures.put(new JSONObject().put("ImgSrc", place.getJSONArray("Pictures").getString(i)));
		}
		return pictures;
	}
}
