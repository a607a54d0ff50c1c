/*
 * Stand-in for the Baidu Map SDK: BaiduMap, the map of a MapView. It keeps the overlays added to it, the map status,
 * the device location and the info window, and calls the click listeners it is given when its view is tapped.
 * Projection: the map status target is at the view's centre and, at zoom level z, one dp spans 2^(18 - z) metres.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	/** Metres per degree of latitude (earth radius 6371 km). */
	private static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;

	/** Tap target size of a marker whose icon has no size. */
	private static final int DEFAULT_ICON_DP = 32;

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView view, MapStatus mapStatus) {
		this.view = view;
		this.mapStatus = mapStatus != null ? mapStatus : new MapStatus.Builder().build();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/** The stand-in draws nothing, so the change takes effect at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		follow();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		follow();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		follow();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** In FOLLOWING mode the map centres on the device location. */
	private void follow() {
		if (myLocationEnabled && myLocationData != null && myLocationConfiguration != null
				&& myLocationConfiguration.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			mapStatus = new MapStatus(new LatLng(myLocationData.latitude, myLocationData.longitude), mapStatus.zoom);
		}
	}

	/**
	 * A tap at view pixel (x, y): the info window, else the topmost marker under it (highest z-index, then the
	 * latest added), else the map position goes to its listener. Nothing happens while the map has no centre.
	 */
	void tap(float x, float y) {
		if (mapStatus.target == null) {
			return;
		}
		InfoWindow window = infoWindow;
		if (window != null && hits(window.bitmap, window.position, 0.5f, 1f, window.yOffset, x, y)) {
			if (window.listener != null) {
				window.listener.onInfoWindowClick();
			}
			return;
		}
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				if (hits(marker.icon, marker.getPosition(), marker.anchorX, marker.anchorY, 0, x, y)
						&& (hit == null || marker.getZIndex() >= hit.getZIndex())) {
					hit = marker;
				}
			}
		}
		if (hit != null) {
			if (onMarkerClickListener != null) {
				onMarkerClickListener.onMarkerClick(hit);
			}
			return;
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	/** Whether (x, y) falls on an icon placed with its anchor point yOffset pixels below the position. */
	private boolean hits(BitmapDescriptor icon, LatLng position, float anchorX, float anchorY, int yOffset, float x,
			float y) {
		if (position == null) {
			return false;
		}
		int[] size = icon != null ? icon.size(view.getContext()) : null;
		float fallback = DEFAULT_ICON_DP * density();
		float width = size != null && size[0] > 0 ? size[0] : fallback;
		float height = size != null && size[1] > 0 ? size[1] : fallback;
		float[] point = toScreen(position);
		float left = point[0] - anchorX * width;
		float top = point[1] + yOffset - anchorY * height;
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	private float density() {
		return view.getResources().getDisplayMetrics().density;
	}

	private double metresPerPixel() {
		return Math.pow(2, 18 - mapStatus.zoom) / density();
	}

	private double metresPerDegreeLongitude() {
		return METRES_PER_DEGREE * Math.cos(Math.toRadians(mapStatus.target.latitude));
	}

	private float[] toScreen(LatLng position) {
		LatLng centre = mapStatus.target;
		double dx = (position.longitude - centre.longitude) * metresPerDegreeLongitude() / metresPerPixel();
		double dy = (position.latitude - centre.latitude) * METRES_PER_DEGREE / metresPerPixel();
		return new float[] { (float) (view.getWidth() / 2.0 + dx), (float) (view.getHeight() / 2.0 - dy) };
	}

	private LatLng fromScreen(float x, float y) {
		LatLng centre = mapStatus.target;
		double dx = (x - view.getWidth() / 2.0) * metresPerPixel();
		double dy = (view.getHeight() / 2.0 - y) * metresPerPixel();
		return new LatLng(centre.latitude + dy / METRES_PER_DEGREE, centre.longitude + dx / metresPerDegreeLongitude());
	}
}
