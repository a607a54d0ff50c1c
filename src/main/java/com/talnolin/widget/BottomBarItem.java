/*
 * Inflates a single bottom bar entry with an image and a text, both filled from the bottombarText
 * and bottombarImage XML attributes; if either attribute is omitted, the layout's default stays.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

public class BottomBarItem extends LinearLayout {
	private TextView mText;
	private ImageView mImage;

	public BottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_bar_item, this);

		mText = (TextView) findViewById(R.id.text);
		mImage = (ImageView) findViewById(R.id.image);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.BottomBarItem);
		// 索引1为文本属性，索引0为图片属性
		CharSequence text = typedArray
				.getString(R.styleable.BottomBarItem_bottombarText);
		if (text != null) {
			mText.setText(text);
		}

		// hasValue guards the lookup, so an item declared without an image keeps whatever the
		// layout sets.
		if (typedArray.hasValue(R.styleable.BottomBarItem_bottombarImage)) {
			Drawable drawable = typedArray
					.getDrawable(R.styleable.BottomBarItem_bottombarImage);
			mImage.setImageDrawable(drawable);
		}

		typedArray.recycle();
	}
}
