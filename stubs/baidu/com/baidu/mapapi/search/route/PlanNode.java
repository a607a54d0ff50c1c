/*
 * Stand-in for the Baidu Map search SDK: PlanNode, the start or end of a route search: a position, or a place name
 * in a city, looked up in the stand-in's place list (PlaceList); a name it doesn't list has no position, so a route
 * search with it finds nothing.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

public final class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		PlaceList.Place place = PlaceList.named(city, placeName);
		return new PlanNode(place == null ? null : place.location);
	}
}
