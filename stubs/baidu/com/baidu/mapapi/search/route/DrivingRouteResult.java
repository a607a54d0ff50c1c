/*
 * Stand-in for the Baidu Map search SDK: DrivingRouteResult, the answer to a driving route search: its route lines,
 * or none with an error.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public final class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	/** Suggestions come only with AMBIGUOUS_ROURE_ADDR, which the stand-in never answers. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
