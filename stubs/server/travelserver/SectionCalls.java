package travelserver;

import java.util.Map;

/** Stand-in server's the section pages' calls: news, exhibitions and festivals, and the must-do lists. */
class SectionCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
