/*
 * Stand-in for the Baidu Map search SDK: DrivingRouteLine, a found driving route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public final class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine(int distance, int duration, List<DrivingStep> steps) {
		super(distance, duration, steps);
	}

	public static final class DrivingStep extends RouteStep {
		DrivingStep(String instructions, List<LatLng> wayPoints) {
			super(instructions, wayPoints);
		}
	}
}
