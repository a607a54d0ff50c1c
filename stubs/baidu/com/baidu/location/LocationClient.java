/*
 * Stand-in for the Baidu location SDK: LocationClient, the device's location. start() delivers one fix on the main
 * thread to the registered listeners, made from the setting travel.location (system property
 * "latitude,longitude,city,address"); without the setting nothing is delivered. stop() drops a fix not yet
 * delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The fix comes from the setting whatever the options say. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String setting = System.getProperty("travel.location");
		if (setting == null) {
			return;
		}
		String[] parts = setting.split(",", 4);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts[2].trim(), parts[3].trim());
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
