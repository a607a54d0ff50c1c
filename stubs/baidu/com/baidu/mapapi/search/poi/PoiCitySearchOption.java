/*
 * Stand-in for the Baidu Map search SDK: PoiCitySearchOption, a keyword search for points of interest in a city, one
 * page at a time. The stand-in has no POI data, so only the page asked for is kept.
 */
package com.baidu.mapapi.search.poi;

public final class PoiCitySearchOption {
	int pageNum;

	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
