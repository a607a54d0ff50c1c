package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server's bookings and orders, kept per user in the store "orders" under the order number the app
 * sends: a room's day prices (1/6 on B2CDataServiceHandler.ashx), a user's orders of one type (16/7), and on
 * B2CShoppingServiceHandler.ashx the scenic, hotel and line orders (T_0, H_0, L_0), their details (T_2, H_2,
 * L_2) and the check before payment (P_1). Prices come from the rooms in hotel.json, the tickets in scenic.json
 * and the lines in lines.json; an order stays unpaid (Status "2"), payment is never marked done.
 */
class OrderCalls implements TravelServer.Calls {

	/** Order types as the app numbers them. */
	private static final String SCENIC = "0", HOTEL = "1", LINE = "2";

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		String call = TravelServer.call(params);
		if (path.endsWith("/B2C/B2CDataServiceHandler.ashx") && call.equals("1/6")) {
			JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
			JSONObject room = room(condition.optString("HotelCode"), condition.optString("RoomCode"));
			JSONArray days = room == null ? new JSONArray()
					: dayPrices(room, condition.optString("StarDate"), condition.optString("EndDate"));
			return new JSONObject().put("RoomDayPriceInfoList", days).toString();
		}
		if (path.endsWith("/B2C/B2CDataServiceHandler.ashx") && call.equals("16/7")) {
			JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
			JSONArray list = new JSONArray();
			List<JSONObject> orders = TravelServer.store("orders");
			synchronized (orders) {
				// newest first
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject order = orders.get(i);
					if (order.getString("UserID").equals(condition.optString("UserID"))
							&& order.getString("OrderType").equals(condition.optString("OrderType"))) {
						list.put(order);
					}
				}
			}
			return new JSONObject().put("OrderCalcInfoList", list).toString();
		}
		String callType = params.get("calltype");
		if (!path.endsWith("/B2C/B2CShoppingServiceHandler.ashx")
				|| !Arrays.asList("T_0", "H_0", "L_0", "T_2", "H_2", "L_2", "P_1").contains(callType)) {
			return null;
		}
		if (callType.endsWith("_0")) {
			JSONObject order = order(callType, new JSONObject(TravelServer.base64Param(params.get("jsonparm"))));
			if (order != null) {
				List<JSONObject> orders = TravelServer.store("orders");
				synchronized (orders) {
					orders.add(order);
				}
			}
			return new JSONObject().put("result", String.valueOf(order != null)).toString();
		}
		JSONObject order = find(params.get(callType.equals("T_2") ? "code" : "oid"));
		if (callType.equals("P_1")) {
			// only an unpaid order whose day of use has not passed can be paid
			boolean payable = order != null && order.getString("OrderStatus").equals("2")
					&& !LocalDate.parse(order.getString("UseDay").substring(0, 10)).isBefore(LocalDate.now());
			return new JSONObject().put("result", String.valueOf(payable)).toString();
		}
		if (order == null) {
			return new JSONArray().toString();
		}
		JSONObject detail = new JSONObject().put("OrderNo", order.get("OrderNo")).put("Status", order.get("OrderStatus"))
				.put("SumPrice", order.get("OrderSumPrice")).put("OrderName", order.get("OrderName"))
				.put("OrderNumber", order.get("OrderNum")).put("Person", order.get("Person"))
				.put("Phone", order.get("Phone")).put("SalePrice", order.get("OrderPrice"))
				.put("Price", order.get("OrderPrice"));
		if (callType.equals("H_2")) {
			detail.put("OrderBeginTime", order.getString("BeginDay") + "T00:00:00")
					.put("OrderEndTime", order.getString("EndDay") + "T00:00:00");
		} else if (callType.equals("L_2")) {
			detail.put("DepartDay", order.get("DepartDay"));
		} else {
			detail.put("OrderTime", order.get("OrderTime"));
		}
		return new JSONArray().put(detail).toString();
	}

	/**
	 * The order the app sends (T_0, H_0 or L_0) priced from the server's own data, or null when its product isn't
	 * sold here.
	 */
	private static JSONObject order(String callType, JSONObject sent) throws IOException, JSONException {
		int number = sent.getInt("orderNumber");
		JSONObject order = new JSONObject().put("OrderNo", sent.getString("orderNo"))
				.put("UserID", sent.getString("userID")).put("OrderNum", String.valueOf(number))
				.put("Person", sent.getString("person")).put("Phone", sent.getString("phone"))
				.put("OrderStatus", "2").put("OrderStatusName", "未支付").put("StartDate", "").put("EndDate", "")
				.put("ValidDateS", "").put("ValidDateE", "").put("DepartDay", "").put("OrderTime", "");
		JSONObject place, product;
		double price, sum;
		if (callType.equals("H_0")) {
			place = TravelServer.record("hotel.json", "Code", sent.getString("shopNo"));
			product = part(place, "Rooms", "Code", sent.getString("productNo"));
			String begin = sent.getString("orderBeginTime"), end = sent.getString("orderEndTime");
			JSONArray days = product == null ? new JSONArray() : dayPrices(product, begin, end);
			if (days.length() == 0) {
				return null;
			}
			price = 0;
			for (int i = 0; i < days.length(); i++) {
				price += days.getJSONObject(i).getDouble("DayPrice");
			}
			sum = price * number;
			order.put("OrderType", HOTEL).put("OrderName", place.getString("CnName") + product.getString("CnName"))
					.put("StartDate", begin + " 0:00:00").put("EndDate", end + " 0:00:00")
					.put("BeginDay", begin).put("EndDay", end).put("UseDay", begin);
		} else if (callType.equals("T_0")) {
			place = TravelServer.record("scenic.json", "Code", sent.getString("shopNo"));
			product = part(place, "Tickets", "TicketCode", sent.getString("productNo"));
			if (product == null) {
				return null;
			}
			price = product.getDouble("SalePrice");
			sum = price * number;
			order.put("OrderType", SCENIC).put("OrderName", place.getString("CnName") + product.getString("TicketName"))
					.put("ValidDateS", sent.getString("validDateS")).put("ValidDateE", sent.getString("validDateE"))
					.put("OrderTime", sent.getString("orderTime")).put("UseDay", sent.getString("validDateE"));
		} else {
			place = product = TravelServer.record("lines.json", "RouteCode", sent.getString("productNo"));
			if (product == null) {
				return null;
			}
			price = product.getDouble("CurSalePrice");
			// payType 1 pays the deposits now, 0 the full price
			sum = (sent.getInt("payType") == 1
					? product.getDouble("Deposite") + product.getDouble("BusinessDeposite") : price) * number;
			order.put("OrderType", LINE).put("OrderName", product.getString("CnName"))
					.put("DepartDay", sent.getString("departDay") + " 0:00:00").put("UseDay", sent.getString("departDay"));
		}
		// the order's picture is the place's own, by its file name under /ftpImage/
		String image = place.getString("Small_Image");
		return order.put("OrderPic", image.substring(image.lastIndexOf('/') + 1)).put("OrderPrice", money(price))
				.put("OrderSumPrice", money(sum));
	}

	/** The room of the hotel in hotel.json, or null. */
	private static JSONObject room(String hotelCode, String roomCode) throws IOException, JSONException {
		return part(TravelServer.record("hotel.json", "Code", hotelCode), "Rooms", "Code", roomCode);
	}

	/** The item of the place's list (its rooms or tickets) whose field has the code, or null. */
	private static JSONObject part(JSONObject place, String list, String field, String code) throws JSONException {
		for (int i = 0; place != null && i < place.getJSONArray(list).length(); i++) {
			if (place.getJSONArray(list).getJSONObject(i).getString(field).equals(code)) {
				return place.getJSONArray(list).getJSONObject(i);
			}
		}
		return null;
	}

	/** The room's price for each night from the first day up to the last. */
	private static JSONArray dayPrices(JSONObject room, String first, String last) throws JSONException {
		JSONArray days = new JSONArray();
		for (LocalDate day = LocalDate.parse(first); day.isBefore(LocalDate.parse(last)); day = day.plusDays(1)) {
			days.put(new JSONObject().put("Day", day.toString())
					.put("DayPrice", room.getString("Price"))
					.put("SettlementPrice", room.getString("SettlementPrice"))
					.put("ListingPrice", room.getString("ListingPrice")));
		}
		return days;
	}

	/** The stored order of this number, or null. */
	private static JSONObject find(String orderNo) {
		List<JSONObject> orders = TravelServer.store("orders");
		synchronized (orders) {
			for (JSONObject order : new ArrayList<JSONObject>(orders)) {
				if (order.optString("OrderNo").equals(orderNo)) {
					return order;
				}
			}
		}
		return null;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}
