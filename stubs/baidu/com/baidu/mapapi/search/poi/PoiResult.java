/*
 * Stand-in for the Baidu Map search SDK: PoiResult, one page of a POI search: its POIs (null with
 * RESULT_NOT_FOUND), the page number asked for, and the total numbers of POIs and pages found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public final class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int currentPageNum;
	private final int totalPageNum;
	private final int totalPoiNum;

	PoiResult(ERRORNO error, List<PoiInfo> pois, int currentPageNum, int totalPageNum, int totalPoiNum) {
		this.error = error;
		this.pois = pois;
		this.currentPageNum = currentPageNum;
		this.totalPageNum = totalPageNum;
		this.totalPoiNum = totalPoiNum;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public int getCurrentPageCapacity() {
		return pois == null ? 0 : pois.size();
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
