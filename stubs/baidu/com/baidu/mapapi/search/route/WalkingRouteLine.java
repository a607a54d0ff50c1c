/*
 * Stand-in for the Baidu Map search SDK: WalkingRouteLine, a found walking route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public final class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	WalkingRouteLine(int distance, int duration, List<WalkingStep> steps) {
		super(distance, duration, steps);
	}

	public static final class WalkingStep extends RouteStep {
		WalkingStep(String instructions, List<LatLng> wayPoints) {
			super(instructions, wayPoints);
		}
	}
}
