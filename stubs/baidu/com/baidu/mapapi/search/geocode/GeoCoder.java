/*
 * Stand-in for the Baidu Map search SDK: GeoCoder, looks up the address of a position. The stand-in knows one
 * place, the setting travel.location ("latitude,longitude,city,address", a system property): the answer, on the
 * main thread, is the given position with that city and address in 湖北省. Without the setting it is
 * RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private static final String PROVINCE = "湖北省";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		String setting = System.getProperty("travel.location");
		final ReverseGeoCodeResult result;
		if (setting == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.location, null);
		} else {
			String[] parts = setting.split(",", 4);
			String city = parts[2].trim();
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, parts[3].trim(), option.location,
					new ReverseGeoCodeResult.AddressComponent(PROVINCE, city, ""));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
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
