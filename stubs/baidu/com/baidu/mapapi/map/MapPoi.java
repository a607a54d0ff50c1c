/*
 * Stand-in for the Baidu Map SDK: MapPoi, a point of interest of the base map. The stand-in shows no base map, so
 * none is ever made; it exists as the parameter type of BaiduMap.OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
