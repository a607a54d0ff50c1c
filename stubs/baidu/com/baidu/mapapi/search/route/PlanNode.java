/*
 * Stand-in for the Baidu Map search SDK: PlanNode, the start or end of a route search: a position, or a place name
 * in a city (which the stand-in cannot look up, so a route search with it finds nothing).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public final class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode(null);
	}
}
