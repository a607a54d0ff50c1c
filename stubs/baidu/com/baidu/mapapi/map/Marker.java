/*
 * Stand-in for the Baidu Map SDK: Marker, a point overlay with its position, icon, anchor, z-index and extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	final BitmapDescriptor icon;
	final float anchorX;
	final float anchorY;
	private final int zIndex;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
