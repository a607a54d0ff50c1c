package travelserver;

import java.util.Map;

/** Stand-in server's the restaurant, food, fun, product and shopping calls, guides and travel notes. */
class FoodShopCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
