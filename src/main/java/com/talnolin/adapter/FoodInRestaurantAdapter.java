/*
 * Binds a list of food entries to rows that each show a fixed-width image and a Chinese name. The
 * width, one third of the screen, is computed once in the constructor and reused by every getView
 * call, which pairs it with a 1.33 aspect ratio. Rows are recycled through a ViewHolder kept in
 * the view's tag, but the image view itself is rebuilt on each bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FoodEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class FoodInRestaurantAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();

    /**
     * Image width in pixels, one third of the screen width by integer division. For example, 1080
     * / 3 = 360, and 1000 / 3 = 333 with the remainder dropped.
     */
    private int mWidth;

    public FoodInRestaurantAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_food_in_restaurant, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must hold only FoodEntity items; an item of any other type makes this cast
        // throw ClassCastException. A null item leaves the row's previous content in place.
        FoodEntity food = (FoodEntity) mDatas.get(position);
        if(food != null) {
            // Clearing first keeps a recycled row from stacking a second image view.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // With a width of 360 and a ratio of 1.33, Fresco derives a height of about 270
            // pixels.
            imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
            // 高度和宽度有一个设置为 WRAP_CONTENT 时 需要设置图片的宽高比
            imageView.setAspectRatio(1.33f);
            // 设置 占位图 和 失败图
            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                    .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                    .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                    .build();
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(food.getImageUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(food.getCnName());
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
    }
}
