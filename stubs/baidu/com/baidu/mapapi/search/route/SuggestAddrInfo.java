/*
 * Stand-in for the Baidu Map search SDK: SuggestAddrInfo, the places suggested for an ambiguous start or end. The
 * stand-in never answers a search as ambiguous, so none is made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public final class SuggestAddrInfo {
	private final List<PoiInfo> startNodes;
	private final List<PoiInfo> endNodes;

	private SuggestAddrInfo(List<PoiInfo> startNodes, List<PoiInfo> endNodes) {
		this.startNodes = startNodes;
		this.endNodes = endNodes;
	}

	public List<PoiInfo> getSuggestStartNode() {
		return startNodes;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return endNodes;
	}
}
