package travelserver;

import java.util.Map;

/** Stand-in server's the trip plan calls (SmartTravelHandler.ashx), plans kept per user. */
class TripCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
