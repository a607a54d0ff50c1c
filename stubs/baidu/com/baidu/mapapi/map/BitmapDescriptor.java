/*
 * Stand-in for the Baidu Map SDK: BitmapDescriptor, an icon for the map. It only remembers its source (a drawable
 * resource or a view) and draws nothing; the map uses the source's size to tell what a tap hits.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptor {
	private int resourceId;
	private View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		resourceId = 0;
		view = null;
	}

	/** Width and height in pixels of the source, or null once recycled. */
	int[] size(Context context) {
		if (view != null) {
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
		}
		if (resourceId != 0) {
			Drawable drawable = context.getResources().getDrawable(resourceId);
			return new int[] { drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() };
		}
		return null;
	}
}
