/*
 * Stand-in for the Baidu Map search SDK: TransitRouteResult, the answer to a transit route search: its route lines,
 * or none with an error.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public final class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}

	/** Suggestions come only with AMBIGUOUS_ROURE_ADDR, which the stand-in never answers. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
