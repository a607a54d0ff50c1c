/*
 * Stand-in for the Baidu Map search SDK: PoiSearch, searches points of interest. It searches the stand-in's place
 * list (PlaceList): the places of the city whose name or category word contains the keyword, in the list's order,
 * cut into pages of pageCapacity; the answer, on the main thread, is page pageNum (zero-based) with the total
 * numbers of places and pages, or RESULT_NOT_FOUND when that page is empty.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceList.Place place : PlaceList.all()) {
			if (place.city.equals(option.city) && option.keyword != null
					&& (place.name.contains(option.keyword) || place.category.contains(option.keyword))) {
				found.add(place.toPoi());
			}
		}
		int pages = (found.size() + option.pageCapacity - 1) / option.pageCapacity;
		int from = option.pageNum * option.pageCapacity;
		int to = Math.min(found.size(), from + option.pageCapacity);
		final PoiResult result = from >= 0 && from < to
				? new PoiResult(SearchResult.ERRORNO.NO_ERROR, found.subList(from, to), option.pageNum, pages, found.size())
				: new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.pageNum, pages, found.size());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	/** Answers still pending are dropped. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
