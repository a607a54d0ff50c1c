/*
 * Lays out every row of a BaseAdapter as direct children of this LinearLayout, with no recycling,
 * and puts a divider view between rows. The divider comes from the XML attributes read in init.
 * setAdapter clears the old children and then calls bindLinearLayout. Each row click reports the
 * row's adapter position to the OnItemClickListener.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private Drawable mDividerDrawable;
    private int mDividerHeight;

    /**
     * Needs an adapter to be set. Calling this without first removing the children adds the rows a
     * second time. Example: a count of 3 gives 5 children (row, divider, row, divider, row), and
     * the click position is the adapter index 0 to 2, not the child index.
     */
    public void bindLinearLayout() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);

            final int position = i;// 供点击回调使用的下标
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setAdapter.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(v, position);
                    }
                }
            });
            addView(v);

            // No divider follows the last row.
            if (i != count - 1) {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerHeight));
                tv.setBackgroundDrawable(mDividerDrawable);
                addView(tv);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
        init(context, null);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.linearLayoutForListView);
            // 下标 0：分割线图片，下标 1：分割线高度
            if (typeArray.hasValue(R.styleable.linearLayoutForListView_divider)) {
                mDividerDrawable = typeArray.getDrawable(R.styleable.linearLayoutForListView_divider);
            }
            // Falls back to R.dimen.common_margin_middle when the attribute is absent. With the
            // one-argument constructor, the height stays 0 and the drawable stays null.
            mDividerHeight = typeArray.getDimensionPixelSize(R.styleable.linearLayoutForListView_dividerHeight, getResources().getDimensionPixelSize(R.dimen.common_margin_middle));
        }
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }

    /**
     * Replaces the rows of any adapter set before.
     */
    public void setAdapter(BaseAdapter adpater) {
        this.adapter = adpater;
        removeAllViews();
        bindLinearLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
