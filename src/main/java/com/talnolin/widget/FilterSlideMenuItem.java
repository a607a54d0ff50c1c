/*
 * A labeled row that shows a name and a value, each optionally preset from XML attributes, with
 * the value readable and writable at runtime.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

public class FilterSlideMenuItem extends LinearLayout {
	
	private TextView mNameTv;
	private TextView mValueTv;

	public FilterSlideMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater
				.from(context)
				.inflate(R.layout.widget_filt_slide_menu_item, this);
		mNameTv = (TextView) findViewById(R.id.slide_menu_name);
		mValueTv = (TextView) findViewById(R.id.slide_menu_value);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.filterSlideMenuItem);
		CharSequence s = a.getString(R.styleable.filterSlideMenuItem_name);
		// A missing attribute keeps the text from the inflated layout.
		if (s != null) {
			mNameTv.setText(s);
		}

		s = a.getString(R.styleable.filterSlideMenuItem_value);
		if (s != null) {
			mValueTv.setText(s);
		}
		// Recycled only after both reads, since the styled attributes are not used afterward.
		a.recycle();
	}
	
	public void setValue(String value) {
		mValueTv.setText(value);
	}
	
	public String getValue() {
		// The text is trimmed, e.g. " 5 km " is returned as "5 km".
		return mValueTv.getText().toString().trim();
	}
}
