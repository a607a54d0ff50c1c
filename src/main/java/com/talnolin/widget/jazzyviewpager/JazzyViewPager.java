/*
 * Behaves exactly like ViewPager: both constructors only pass their arguments to the matching
 * ViewPager constructors.
 */
package com.talnolin.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的ViewPager（首页、行程、周边、我的四页）。
 */
public class JazzyViewPager extends ViewPager {

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
