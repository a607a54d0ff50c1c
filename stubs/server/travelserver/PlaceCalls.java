package travelserver;

import java.util.Map;

/** Stand-in server's the scenic spot, hotel and tour line calls, their comments and favourites. */
class PlaceCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
