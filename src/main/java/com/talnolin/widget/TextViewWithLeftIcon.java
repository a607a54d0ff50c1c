/*
 * Compound view of an icon and a label, inflated from a layout. The constructor applies the
 * optional text, icon and text-color attributes, and leaves the layout's defaults wherever an
 * attribute is absent. setText changes the label afterwards.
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

public class TextViewWithLeftIcon extends LinearLayout {
	private TextView mTitleTv;
	private ImageView mIconImage;

	public TextViewWithLeftIcon(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the inflated children to this LinearLayout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.widget_text_with_left_icon, this);
		
    	mTitleTv = (TextView)findViewById(R.id.text);
    	mIconImage = (ImageView)findViewById(R.id.icon);
    	
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextWithLeftIcon);
		
		CharSequence title = typedArray.getString(R.styleable.TextWithLeftIcon_text);
		if(title != null){
			mTitleTv.setText(title);
		}
		Drawable drawable = null;
		if (typedArray.hasValue(R.styleable.TextWithLeftIcon_icon)) {
			drawable = typedArray.getDrawable(R.styleable.TextWithLeftIcon_icon);
			mIconImage.setImageDrawable(drawable);
		}
		
		if(typedArray.hasValue(R.styleable.TextWithLeftIcon_textColor)){
			// The 0 default is never used, because hasValue has already confirmed a color is set.
			int color = typedArray.getColor(R.styleable.TextWithLeftIcon_textColor, 0);
			mTitleTv.setTextColor(color);
		}

		// Returns the TypedArray after the last read; it must not be touched after this.
		typedArray.recycle();
	}
	
	public void setText(String text){
		mTitleTv.setText(text);
	}

}
