package com.talnolin.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * A location client a map screen keeps for itself: started on creation, stopped when the screen
 * pauses and released when it is destroyed.
 */
public class ISSLocation
{
	private LocationClient mLocationClient;

	public ISSLocation(Context context, BDLocationListener listener)
	{
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
	}

	public void onPause()
	{
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
	}

	public void onDestroy()
	{
		onPause();
		mLocationClient = null;
	}
}
