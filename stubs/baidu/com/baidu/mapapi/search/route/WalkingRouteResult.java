/*
 * Stand-in for the Baidu Map search SDK: WalkingRouteResult, the answer to a walking route search: its route lines,
 * or none with an error.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public final class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}

	/** Suggestions come only with AMBIGUOUS_ROURE_ADDR, which the stand-in never answers. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
