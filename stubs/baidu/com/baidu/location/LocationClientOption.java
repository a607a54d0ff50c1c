/*
 * Stand-in for the Baidu location SDK: LocationClientOption, how a LocationClient locates. The stand-in's single fix
 * comes from the setting travel.location, so no option changes it.
 */
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpanMs) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public enum LocationMode {
		Battery_Saving
	}
}
