/*
 * Keeps the grid from scrolling on its own by measuring its height against a huge AT_MOST limit,
 * so it takes the height of all its rows and the surrounding scroll view scrolls instead.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView：不自己滚动，高度为全部行的高度。
 */
public class ScrollViewWithGridView extends GridView {

	public ScrollViewWithGridView(Context context) {
		super(context);
	}

	public ScrollViewWithGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewWithGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The width spec passes unchanged; only the height is replaced.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
