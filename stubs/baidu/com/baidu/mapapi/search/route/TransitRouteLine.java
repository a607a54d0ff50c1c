/*
 * Stand-in for the Baidu Map search SDK: TransitRouteLine, a found transit route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public final class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	TransitRouteLine(int distance, int duration, List<TransitStep> steps) {
		super(distance, duration, steps);
	}

	public static final class TransitStep extends RouteStep {
		TransitStep(String instructions, List<LatLng> wayPoints) {
			super(instructions, wayPoints);
		}
	}
}
