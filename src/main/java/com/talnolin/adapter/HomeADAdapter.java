/*
 * Supplies images for an endlessly scrolling banner built from a list of image URL strings.
 * getCount reports Integer.MAX_VALUE whenever the list is non-empty, and getView maps any position
 * back into the list with a modulo, so the images repeat in order. Each call inflates a fresh
 * layout and adds a new full-width image view to it, without reusing convertView.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;

import java.util.List;

public class HomeADAdapter extends BaseArrayListAdapter {

    private Context mContext;
    private Resources mResources;

    public HomeADAdapter(Context context, List<String> datas) {
        super(context, datas);
        mContext = context;
        mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        // Returns zero for a null or empty list, so getView is not asked for any position and the
        // modulo below never divides by zero.
        return mDatas != null && !mDatas.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated layout's root must be a LinearLayout, as the cast further down assumes.
        View view = mInflater.inflate(R.layout.adapter_home_ad_item, null);

        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 设置 占位图 和 失败图
        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                .build();
        // 高度和宽度有一个设置为 WRAP_CONTENT 时 需要设置图片的宽高比
        imageView.setAspectRatio(1.67f);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setHierarchy(gdh);
        // With three URLs, position 7 gives 7 % 3 = 1, the second URL; positions 0, 3 and 6 all
        // show the first.
        Uri uri = Uri.parse(mDatas.get(position % mDatas.size()));
        imageView.setImageURI(uri);
        LinearLayout parentLayout = (LinearLayout) view;
        parentLayout.addView(imageView);
        return parentLayout;
    }
}
