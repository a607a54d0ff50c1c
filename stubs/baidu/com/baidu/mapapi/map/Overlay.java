/*
 * Stand-in for the Baidu Map SDK: Overlay, the base of what BaiduMap.addOverlay puts on the map (Marker, Polyline).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	Overlay() {
	}
}
