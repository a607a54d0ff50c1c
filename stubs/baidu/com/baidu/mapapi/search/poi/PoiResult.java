/*
 * Stand-in for the Baidu Map search SDK: PoiResult, one page of a POI search. The stand-in has no POI data, so a
 * page holds no POIs (getAllPoi() is null, as with RESULT_NOT_FOUND) and every count is 0.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public final class PoiResult extends SearchResult {
	private final int currentPageNum;

	PoiResult(ERRORNO error, int currentPageNum) {
		this.error = error;
		this.currentPageNum = currentPageNum;
	}

	public List<PoiInfo> getAllPoi() {
		return null;
	}

	public int getTotalPageNum() {
		return 0;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public int getCurrentPageCapacity() {
		return 0;
	}

	public int getTotalPoiNum() {
		return 0;
	}
}
