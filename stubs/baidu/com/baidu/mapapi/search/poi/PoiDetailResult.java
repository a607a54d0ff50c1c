/*
 * Stand-in for the Baidu Map search SDK: PoiDetailResult, the details of one POI. The app asks for no details, so
 * none is made; it exists as the parameter type of its listener callback.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public final class PoiDetailResult extends SearchResult {
	private PoiDetailResult() {
	}
}
