/*
 * Stand-in for the Baidu Map SDK: OverlayOptions, the description of an overlay to add (MarkerOptions,
 * PolylineOptions); BaiduMap.addOverlay makes the overlay from it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	OverlayOptions() {
	}

	abstract Overlay newOverlay();
}
