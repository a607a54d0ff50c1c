package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's restaurant, food, fun, product and shopping calls (MobileHandler.ashx: Restaurant, Food,
 * Entertainment, Product, LocalProduct and ValuesInfo, List and Detail), guides (/sns/echoWeibaPost.php) and
 * travel notes (/sns/echoBlogPost.php), on the seed files restaurant.json, foods.json, fun.json, products.json,
 * localproducts.json, shopping_places.json, guides.json and blogs.json.
 */
class FoodShopCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (path.endsWith("/sns/echoBlogPost.php")) {
			return notes(params.get("t"), params.get("kw"));
		}
		if (path.endsWith("/sns/echoWeibaPost.php")) {
			return guides("true".equals(params.get("t")), params.get("type"), params.get("kw"));
		}
		if (!path.endsWith("/MobileApp/MobileHandler.ashx")) {
			return null;
		}
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		switch (TravelServer.call(params)) {
		case "Restaurant/List":
			return places("restaurant.json", "RestaurantList", condition, "RestaurantType", "RestaurantTypeCode");
		case "Entertainment/List":
			return places("fun.json", "EntertainmentList", condition, "EntertainmentType", "EntertainmentType");
		case "ValuesInfo/List":
			return places("shopping_places.json", "ValuesInfoList", condition, "BusinessType", "BusinessType");
		case "Product/List":
			List<JSONObject> products = new ArrayList<JSONObject>();
			for (JSONObject product : TravelServer.records("products.json")) {
				if (product.getString("LocalProductType").equals(condition.optString("LocalProductType"))) {
					products.add(product);
				}
			}
			return TravelServer.paged("LocalProductList", products, condition).toString();
		case "Restaurant/Detail":
			return restaurant(detail("restaurant.json", condition));
		case "Food/Detail":
			return food(detail("foods.json", condition));
		case "Entertainment/Detail":
			return withPictures(detail("fun.json", condition), "Small_Image");
		case "Product/Detail":
			return withPictures(detail("products.json", condition), "ImgPath");
		case "LocalProduct/Detail":
			// a local product (801..), or a product (601..) shown as one
			JSONObject local = detail("localproducts.json", condition);
			if (local == null && (local = detail("products.json", condition)) != null) {
				local.put("LocalProductDesc", local.getString("ProductDesc"));
			}
			return withPictures(local, "ImgPath");
		case "ValuesInfo/Detail":
			return shopping(detail("shopping_places.json", condition));
		default:
			return null;
		}
	}

	/**
	 * A list of places: filtered by District and by one type (the condition's typeKey against the record's
	 * typeField), each with its Distance from LatitudeNow/LongitudeNow, sorted by PriceOrder (Expense),
	 * DistanceOrder or LikeCountOrder (CommentCount, which the shopping list shows as likes) when one is given, else by Score (highest first) where the records have
	 * one, then one page of PageSize.
	 */
	private static String places(String file, String items, JSONObject condition, String typeKey, String typeField)
			throws IOException, JSONException {
		List<JSONObject> places = new ArrayList<JSONObject>();
		for (JSONObject place : TravelServer.records(file)) {
			if (matches(place, "District", condition.optString("District"))
					&& matches(place, typeField, condition.optString(typeKey))) {
				place.put("ImgUrl", place.optString("ImgUrl", place.optString("Small_Image")));
				places.add(place);
			}
		}
		try {
			TravelServer.putDistance(places, Double.parseDouble(condition.optString("LatitudeNow")),
					Double.parseDouble(condition.optString("LongitudeNow")));
		} catch (NumberFormatException noPosition) {
			for (JSONObject place : places) {
				place.put("Distance", "");
			}
		}
		String[][] orders = {{"PriceOrder", "Expense"}, {"DistanceOrder", "Distance"}, {"LikeCountOrder", "CommentCount"}};
		if (!TravelServer.order(places, condition, orders) && !places.isEmpty() && places.get(0).has("Score")) {
			sort(places, "Score", true);
		}
		return TravelServer.paged(items, places, condition).toString();
	}

	private static boolean matches(JSONObject record, String field, String wanted) {
		return wanted.isEmpty() || wanted.equals(record.optString(field));
	}

	private static void sort(List<JSONObject> records, String field, boolean descending) {
		Comparator<JSONObject> byField = Comparator.comparingDouble(r -> r.optDouble(field, 0));
		records.sort(descending ? byField.reversed() : byField);
	}

	/** The record of the file with the condition's Code, or else its ID; null when there is none. */
	private static JSONObject detail(String file, JSONObject condition) throws IOException, JSONException {
		JSONObject record = TravelServer.record(file, "Code", condition.optString("Code"));
		return record != null ? record : TravelServer.record(file, "ID", condition.optString("ID"));
	}

	/** The record as the detail screens read it: its picture (field image) in PicList, its phone as Telephone. */
	private static String withPictures(JSONObject record, String image) throws JSONException {
		if (record == null) {
			return new JSONObject().toString();
		}
		record.put("PicList", new JSONArray().put(new JSONObject().put("MiddleImgSrc", record.getString(image))));
		return record.put("Telephone", record.optString("TelePhone")).toString();
	}

	/** A restaurant with its foods. */
	private static String restaurant(JSONObject restaurant) throws IOException, JSONException {
		if (restaurant != null) {
			restaurant.put("FoodList", foods(restaurant.getString("Code"), ""));
		}
		return withPictures(restaurant, "Small_Image");
	}

	/** A food with the name of its restaurant and the restaurant's other foods. */
	private static String food(JSONObject food) throws IOException, JSONException {
		if (food != null) {
			JSONObject restaurant = TravelServer.record("restaurant.json", "Code", food.getString("RestaurantCode"));
			food.put("RelationCnName", restaurant == null ? "" : restaurant.getString("CnName"));
			food.put("FoodList", foods(food.getString("RestaurantCode"), food.getString("Code")));
		}
		return withPictures(food, "ImgPath");
	}

	/** The foods of the restaurant with this code, except the one with the code left out. */
	private static JSONArray foods(String restaurantCode, String leftOut) throws IOException, JSONException {
		JSONArray foods = new JSONArray();
		for (JSONObject food : TravelServer.records("foods.json")) {
			if (food.getString("RestaurantCode").equals(restaurantCode) && !food.getString("Code").equals(leftOut)) {
				foods.put(food);
			}
		}
		return foods;
	}

	/**
	 * A shopping street (SQ) with its specialty shops (BusinessType 4) and malls (3), each list a string holding
	 * a JSON array; or a shop (SD) with the name of its street as BelongBusiness.
	 */
	private static String shopping(JSONObject place) throws IOException, JSONException {
		if (place == null) {
			return withPictures(null, "ImgUrl");
		}
		JSONObject street = TravelServer.record("shopping_places.json", "Code", place.optString("Street"));
		place.put("BelongBusiness", street == null ? "" : street.getString("CnName"));
		JSONArray specials = new JSONArray();
		JSONArray malls = new JSONArray();
		for (JSONObject shop : TravelServer.records("shopping_places.json")) {
			if (shop.optString("Street").equals(place.getString("Code"))) {
				JSONObject item = new JSONObject().put("ID", shop.get("ID")).put("Code", shop.get("Code"))
						.put("CnName", shop.get("CnName")).put("ImgUrl", shop.get("ImgUrl"))
						.put("FeatureDesc", shop.get("Summary"));
				("4".equals(shop.getString("BusinessType")) ? specials : malls).put(item);
			}
		}
		if (street == null) {
			place.put("StreetSpecial", specials.toString()).put("ShopCenter", malls.toString());
		}
		return withPictures(place, "ImgUrl");
	}

	/** Travel notes: the list ordered by t (1 most read, 0 newest, 2 most liked), or with kw the note of that id. */
	private static String notes(String order, String id) throws IOException, JSONException {
		List<JSONObject> notes = TravelServer.records("blogs.json");
		if (id != null) {
			return posts(notes, "id", id);
		}
		if ("0".equals(order)) {
			notes.sort(Comparator.comparing((JSONObject note) -> note.optString("post_time")).reversed());
		} else {
			sort(notes, "2".equals(order) ? "likeCount" : "readCount", true);
		}
		return new JSONObject().put("result", new JSONArray(notes)).toString();
	}

	/** Guides, newest first: a list (of one type 1..6, or whose title or text holds kw), or the guide of id kw. */
	private static String guides(boolean list, String type, String keyword) throws IOException, JSONException {
		List<JSONObject> guides = TravelServer.records("guides.json");
		if (!list) {
			return posts(guides, "post_id", keyword);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject guide : guides) {
			if ((type == null || type.equals(guide.getString("type"))) && (keyword == null
					|| guide.getString("title").contains(keyword) || guide.getString("mp_content").contains(keyword))) {
				found.add(guide);
			}
		}
		found.sort(Comparator.comparing((JSONObject guide) -> guide.optString("post_time")).reversed());
		return new JSONObject().put("result", new JSONArray(found)).toString();
	}

	/** The post whose field is the id, alone in "result" (empty when there is none). */
	private static String posts(List<JSONObject> posts, String field, String id) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject post : posts) {
			if (post.getString(field).equals(id)) {
				result.put(post);
			}
		}
		return new JSONObject().put("result", result).toString();
	}
}
