/*
 * Shows a five-star rating. The constructors call init, which inflates a layout holding five
 * ImageViews, reads the full and empty star drawables from XML attributes (falling back to default
 * drawables), and sets every star to empty. setImageLevel then maps a float rating to full, half
 * and empty stars. setImageResource puts one resource on all five images.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnolin.Travel.R;

public class StarView extends LinearLayout {
	private ImageView mStarImage1,mStarImage2,mStarImage3,mStarImage4,mStarImage5;
	private Drawable mImageFull;
	private Drawable mImageEmpty;
	private Drawable mImageHalf;
	
	public StarView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context,attrs);
	}
	
	public StarView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context,attrs);
	}
	
	public StarView(Context context){
		super(context);
		init(context, null);
	}
	
	private void init(Context context,AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.widget_star, this, true);
		mStarImage1 = (ImageView)findViewById(R.id.star_image_1);
		mStarImage2 = (ImageView)findViewById(R.id.star_image_2);
		mStarImage3 = (ImageView)findViewById(R.id.star_image_3);
		mStarImage4 = (ImageView)findViewById(R.id.star_image_4);
		mStarImage5 = (ImageView)findViewById(R.id.star_image_5);
		
		// The drawables are assigned only on this path; the one-argument constructor passes null
		// attrs, so all three stay null.
		if(attrs != null){
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.starView);
			if(typedArray.hasValue(R.styleable.starView_starImage)){
				mImageFull = typedArray.getDrawable(R.styleable.starView_starImage);
			}else{
				mImageFull = getResources().getDrawable(R.drawable.ico_stars);
			}
			
			if(typedArray.hasValue(R.styleable.starView_starImageEmpty)){
				mImageEmpty = typedArray.getDrawable(R.styleable.starView_starImageEmpty);
			}else{
				mImageEmpty = getResources().getDrawable(R.drawable.ico_stars_empty);
			}
			// The half-star image has no attribute and always uses the default drawable.
			mImageHalf = getResources().getDrawable(R.drawable.ico_stars_half);
		}
		
		mStarImage1.setImageDrawable(mImageEmpty);
		mStarImage2.setImageDrawable(mImageEmpty);
		mStarImage3.setImageDrawable(mImageEmpty);
		mStarImage4.setImageDrawable(mImageEmpty);
		mStarImage5.setImageDrawable(mImageEmpty);
	}
	
	/**
	 * Truncates the rating into whole and fractional parts. For 3.5, stars 0–2 are full, 3–4 are
	 * set empty, and star 3 is then switched to half. For 4.2, four are full and star 4 is half,
	 * since any nonzero fraction counts as a half. For 5 or more, every star is full and no half
	 * is drawn.
	 */
	public void setImageLevel(float level){
		int intpart = (int)level;
		float floatpart = level - (float)intpart;
		for(int i = 0; i < 5; i++) {
			// Reads the stars by position rather than through the fields. This assumes the
			// layout's first child is a LinearLayout whose first five children are the ImageViews
			// in order; otherwise the cast fails.
			ImageView imgView = (ImageView) ((LinearLayout) getChildAt(0))
					.getChildAt(i);
			if (i < (intpart)) {
				imgView.setImageDrawable(mImageFull);
			}else{
				imgView.setImageDrawable(mImageEmpty);
			}
		}
		
		if(intpart < 5 && floatpart != 0){
			ImageView imgView = (ImageView) ((LinearLayout) getChildAt(0)).getChildAt(intpart);
	        imgView.setImageDrawable(mImageHalf);  
		}
	}
	
	/**
	 * Sets the same image on all five stars. A later setImageLevel call overwrites it with the
	 * stored drawables.
	 */
	public void setImageResource(int resId){
		mStarImage1.setImageResource(resId);
		mStarImage2.setImageResource(resId);
		mStarImage3.setImageResource(resId);
		mStarImage4.setImageResource(resId);
		mStarImage5.setImageResource(resId);
	}
}
