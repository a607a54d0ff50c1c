/*
 * A menu tile whose title, subtitle and icon come from XML attributes and override the inflated
 * layout only where an attribute is present.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

public class HomeMenuItem extends RelativeLayout {
	
	private TextView mTitleTv;
	private TextView mSubTitleTv;
	private ImageView mIconImage;

	public HomeMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater
				.from(context)
				.inflate(R.layout.widget_home_menu_item, this);
		mTitleTv = (TextView) findViewById(R.id.title);
		mSubTitleTv = (TextView) findViewById(R.id.sub_title);
		mIconImage = (ImageView) findViewById(R.id.icon);

		// Reads the HomeMenuItem attributes supplied where the tile is declared.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeMenuItem);
		// A missing text attribute keeps the layout's text.
		CharSequence s = a.getString(R.styleable.HomeMenuItem_menuTitle);
		if (s != null) {
			mTitleTv.setText(s);
		}

		s = a.getString(R.styleable.HomeMenuItem_menuSubTitle);
		if (s != null) {
			mSubTitleTv.setText(s);
		}
		// The hasValue check keeps the layout's own icon when no icon attribute is given, instead
		// of clearing it.
		if (a.hasValue(R.styleable.HomeMenuItem_menuIcon)) {
			Drawable drawable = a.getDrawable(R.styleable.HomeMenuItem_menuIcon);
            mIconImage.setImageDrawable(drawable);
		}
		// Recycled after all three attributes have been read.
		a.recycle();
	}
}
