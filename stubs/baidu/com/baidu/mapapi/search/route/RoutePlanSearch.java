/*
 * Stand-in for the Baidu Map search SDK: RoutePlanSearch, plans a route between two nodes. The answer, on the main
 * thread, is one route line: the straight line between the two positions, its length (haversine) in metres, a
 * duration at the mode's speed and one step that says it in Chinese. A node without a position gives
 * RESULT_NOT_FOUND, two nodes at the same point (0 m apart, rounded) give ST_EN_TOO_NEAR.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS_M = 6371000;
	private static final double WALKING_KMH = 5;
	private static final double DRIVING_KMH = 40;
	private static final double TRANSIT_KMH = 20;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final Route route = new Route(option.from, option.to, DRIVING_KMH, "驾车行驶");
		final List<DrivingRouteLine> lines = route.error != SearchResult.ERRORNO.NO_ERROR ? null : Collections
				.singletonList(new DrivingRouteLine(route.distance, route.duration, Collections
						.singletonList(new DrivingRouteLine.DrivingStep(route.instructions, route.points))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(new DrivingRouteResult(route.error, lines));
				}
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		final Route route = new Route(option.from, option.to, TRANSIT_KMH, "乘公交车行驶");
		final List<TransitRouteLine> lines = route.error != SearchResult.ERRORNO.NO_ERROR ? null : Collections
				.singletonList(new TransitRouteLine(route.distance, route.duration, Collections
						.singletonList(new TransitRouteLine.TransitStep(route.instructions, route.points))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(new TransitRouteResult(route.error, lines));
				}
			}
		});
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		final Route route = new Route(option.from, option.to, WALKING_KMH, "步行");
		final List<WalkingRouteLine> lines = route.error != SearchResult.ERRORNO.NO_ERROR ? null : Collections
				.singletonList(new WalkingRouteLine(route.distance, route.duration, Collections
						.singletonList(new WalkingRouteLine.WalkingStep(route.instructions, route.points))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(new WalkingRouteResult(route.error, lines));
				}
			}
		});
	}

	/** Answers still pending are dropped. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The straight-line route between two nodes, worked out for one mode of travel. */
	private static final class Route {
		final SearchResult.ERRORNO error;
		int distance;
		int duration;
		String instructions;
		List<LatLng> points;

		Route(PlanNode from, PlanNode to, double speedKmh, String verb) {
			if (from == null || to == null || from.location == null || to.location == null) {
				error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				return;
			}
			distance = (int) Math.round(haversine(from.location, to.location));
			if (distance == 0) {
				error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
				return;
			}
			error = SearchResult.ERRORNO.NO_ERROR;
			duration = (int) Math.round(distance / (speedKmh * 1000 / 3600));
			String length = distance < 1000 ? distance + "米" : String.format(Locale.ROOT, "%.1f公里",
					distance / 1000.0);
			instructions = "从起点向" + DIRECTIONS[(int) Math.round(bearing(from.location, to.location) / 45) % 8] + "方"
					+ verb + length + "，到达终点";
			points = Arrays.asList(from.location, to.location);
		}
	}

	private static double haversine(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
	}

	/** Initial bearing from a to b in degrees, 0 to 360 clockwise from north. */
	private static double bearing(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
