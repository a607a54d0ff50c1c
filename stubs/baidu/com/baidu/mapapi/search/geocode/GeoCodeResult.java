/*
 * Stand-in for the Baidu Map search SDK: GeoCodeResult, the answer to a forward geocode. The app asks only for
 * reverse geocodes, so none is made; it exists as the parameter type of its listener callback.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public final class GeoCodeResult extends SearchResult {
	private GeoCodeResult() {
	}
}
