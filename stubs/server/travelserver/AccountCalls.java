package travelserver;

import java.util.Map;

/** Stand-in server's the account calls (users kept by the server) and the SMS gateway with its outbox. */
class AccountCalls implements TravelServer.Calls {

	@Override
	public String answer(String path, Map<String, String> params) {
		return null;
	}
}
