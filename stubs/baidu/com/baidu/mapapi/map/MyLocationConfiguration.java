/*
 * Stand-in for the Baidu Map SDK: MyLocationConfiguration, how the device location is shown. In FOLLOWING mode the
 * map centres on each new location; the direction arrow and custom marker are for drawing, which the stand-in does
 * not do.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
	final LocationMode mode;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.mode = mode;
	}

	public enum LocationMode {
		NORMAL, FOLLOWING
	}
}
