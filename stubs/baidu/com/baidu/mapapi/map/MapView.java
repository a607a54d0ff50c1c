/*
 * Stand-in for the Baidu Map SDK: MapView, a plain View that holds one BaiduMap. It draws no map; a tap on it is
 * handed to the map, which calls the info window, marker or map click listener it was given.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
	private final BaiduMap map;
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, new BaiduMapOptions());
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this, null);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.mapStatus);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing to restart: the stand-in renders nothing and runs nothing in the background. */
	public void onResume() {
	}

	/** Nothing to stop: the stand-in renders nothing and runs nothing in the background. */
	public void onPause() {
	}

	/** Drops everything that was put on the map. */
	public void onDestroy() {
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				map.tap(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
