/*
 * Draws one dot per item in a row centred in the view, filled for the current item and outlined
 * for the rest. ViewFlow pushes the current index and the count through setCurrent. A change of
 * count triggers a new measure, because the width depends only on the count, and every call
 * redraws.
 */
package com.talnolin.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的页码指示器：每项一个圆点，当前项为实心圆，其余为空心圆。
 * It is driven by the ViewFlow given it through ViewFlow.setFlowIndicator.
 */
public class CircleFlowIndicator extends View {

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are in dp scaled to pixels: at density 2 the radius is 8 px, the gap between dots
		// is 12 px and the outline is 2 px wide.
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSpacing = 6 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(Color.WHITE);
	}

	/**
	 * Called by ViewFlow when its adapter or its current view changes.
	 *
	 * @param current index of the current item, 0 to count - 1
	 * @param count number of dots
	 */
	void setCurrent(int current, int count) {
		boolean countChanged = count != mCount;
		mCurrent = current;
		mCount = count;
		if (countChanged) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 3 dots at density 2 this gives 3 × 16 + 2 × 12 = 72 plus padding; the added 1
		// before the int cast keeps a fractional width from being cut below the row. With zero
		// dots the width is the padding plus 1.
		int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius
				+ Math.max(0, mCount - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆点整体居中
		float dotsWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
		// The row is centred in the area inside the padding; if the view is narrower than the row,
		// left falls below the padding and the outer dots are clipped.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			// Dot i is centred one radius in from the row start plus i steps of a diameter and a
			// gap, e.g. 8, 36 and 64 px for the example above.
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
		}
	}
}
