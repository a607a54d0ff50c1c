package travelserver;

import java.util.Map;

/** Stand-in server's the booking, order, payment and favourites-list calls (orders kept by the server). */
class OrderCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
