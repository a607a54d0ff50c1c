/*
 * Stand-in for the Baidu Map search SDK: RouteStep, one step of a route line: what to do, and the points it passes.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
	private final String instructions;
	private final List<LatLng> wayPoints;

	protected RouteStep(String instructions, List<LatLng> wayPoints) {
		this.instructions = instructions;
		this.wayPoints = wayPoints;
	}

	public String getInstructions() {
		return instructions;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
