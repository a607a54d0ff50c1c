/*
 * Stand-in for the overlay helpers that come with the Baidu Map SDK's samples (com.baidu.mapapi.overlayutil):
 * OverlayManager puts a group of overlays on a BaiduMap, keeps them, frames them (zoomToSpan) and takes the clicks
 * on its own markers. Written for this app from how it uses them.
 */
package com.baidu.mapapi.overlayutil;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	/** Metres per degree of latitude (earth radius 6371 km), as the stand-in map projects. */
	private static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;
	/** Share of the screen that a framed span may fill. */
	private static final double SPAN_FILL = 0.8;
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** What addToMap puts on the map. */
	abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(baiduMap.addOverlay(options));
		}
	}

	/**
	 * Centres the map on the overlays added and zooms so that they fill most of the screen (the stand-in map spans
	 * 2^(18 - zoom) metres per dp).
	 */
	public void zoomToSpan() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				points.add(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				points.addAll(((Polyline) overlay).getPoints());
			}
		}
		if (points.isEmpty()) {
			return;
		}
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLng point : points) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
		}
		LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
		double heightMetres = (north - south) * METRES_PER_DEGREE;
		double widthMetres = (east - west) * METRES_PER_DEGREE * Math.cos(Math.toRadians(centre.latitude));
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		double metresPerDp = Math.max(widthMetres / (SPAN_FILL * screen.widthPixels / screen.density),
				heightMetres / (SPAN_FILL * screen.heightPixels / screen.density));
		float zoom = MAX_ZOOM;
		if (metresPerDp > 0) {
			zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, 18 - Math.log(metresPerDp) / Math.log(2)));
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).zoom(zoom)
				.build()));
	}

	/** A click on one of these overlays' markers is taken here; others are left to the map. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}

	/** A route drawn as a start marker, a line through the points of its steps and a terminal marker. */
	static List<OverlayOptions> routeOptions(RouteLine<?> line, BitmapDescriptor startIcon,
			BitmapDescriptor terminalIcon) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : line.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		if (points.isEmpty()) {
			return options;
		}
		options.add(new MarkerOptions().position(points.get(0)).icon(startIcon));
		if (points.size() > 1) {
			options.add(new PolylineOptions().points(points));
		}
		options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(terminalIcon));
		return options;
	}
}
