/*
 * Stand-in for the Baidu Map search SDK: PoiInfo, one point of interest, as the stand-in's POI search finds it.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String uid;
	public String address;
	public String phoneNum;
	public String type;
	public LatLng location;
}
